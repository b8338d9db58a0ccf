// Stands in for the app's real backend: the shop server's data, kept in memory and seeded from
// shopserver/seed.json at start. Every ShopServer instance has its own Store.
package shopserver;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Store {

    static class City { int city_id; String city_name; }
    static class Banner { int position_id; String img; }
    static class ShopClass { int id; int parent_id; String class_name; String cover; }

    static class Shop {
        int id, city_id, class_id, discount, sales, owner_id, type;
        String shop_code, shop_name, address, img, created, page_key;
        List<String> label = new ArrayList<>();
        double lat, lon;
        BigDecimal total_amount = BigDecimal.ZERO, available_amount = BigDecimal.ZERO,
                frozen_amount = BigDecimal.ZERO, gold_grain = BigDecimal.ZERO;
    }

    static class GoodsCat { int id; int parent_id; String title; String url; }
    static class SpecItem { int id; String title; }
    static class SpecGroup { int id; String title; List<SpecItem> item = new ArrayList<>(); }
    static class SpecPrice { int id; String key, key_name, price, deal_price, pay_integral; int stock, sales; }

    static class Goods {
        int id, cat_id, payment_type, is_hot, is_top, sales, stock, is_free;
        String title, subtitle, pic, price, markey_price, pay_integral, keywords, gg_info, info, created;
        List<String> slides = new ArrayList<>();
        List<SpecGroup> spec = new ArrayList<>();
        List<SpecPrice> spec_price = new ArrayList<>();

        SpecPrice specPrice(String key) {
            for (SpecPrice p : spec_price) if (p.key.equals(key)) return p;
            return null;
        }
    }

    static class Card { String name, account, alipay_user_id; }
    static class Bank { String username, bank_card_number, bank_of_deposit; }

    static class User {
        int id, inviter_id, integral, vip_days, invitation_state = 1;
        String mobile, password, pay_password, invitation_code, token, is_shop = "0", nickname, avatar,
                ctime, page_key;
        BigDecimal balance = BigDecimal.ZERO, frozen = BigDecimal.ZERO, gold_grain = BigDecimal.ZERO;
        Card user_card;
        Bank user_bank;
    }

    static class CartLine { int id, user_id, goods_id, amount; String spec_key, spec_key_name; }

    static class Address {
        int id, user_id, is_default;
        String username, tel, province, city, county, address;
    }

    static class OrderLine { int goods_id, amount; String title, spec_key, spec_item, price, jf_price, pic; }

    static class Order {
        int id, user_id, order_type, order_state;
        String order_sn, price, pay_price, jf_price, username, tel, address, info, create_time;
        List<OrderLine> lines = new ArrayList<>();
    }

    static class ShopPayment {
        int user_id, shop_id, pay_type, paid;
        String order_no, create_time;
        BigDecimal amount, pay_amount;
    }

    static class GroupOrder {
        int shop_id, user_id, verified;
        String order_sn, title, pay_amount, create_time, code, utime, verify_time;
    }

    static class Withdrawal {
        int id, user_id, shop_id, type, method;
        String asset, account, amount, status, create_time;
    }

    /** One line of a record page: kind is profit, money, gold, integral, shop_gold or shop_flow. */
    static class LogEntry { String kind, title, amount, create_time; int user_id, shop_id; }

    static class Sms { String code; long expires; }

    /** The shape of seed.json. */
    static class Seed {
        int reg_vip_days = 7;
        List<City> cities = new ArrayList<>();
        List<Banner> banners = new ArrayList<>();
        List<ShopClass> shop_classes = new ArrayList<>();
        List<Shop> shops = new ArrayList<>();
        List<GoodsCat> goods_categories = new ArrayList<>();
        List<Goods> goods = new ArrayList<>();
        List<User> users = new ArrayList<>();
        List<Address> addresses = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
        List<GroupOrder> group_orders = new ArrayList<>();
        List<LogEntry> logs = new ArrayList<>();
    }

    static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private final SecureRandom random = new SecureRandom();

    final int regVipDays;
    final List<City> cities;
    final List<Banner> banners;
    final List<ShopClass> shopClasses;
    final List<Shop> shops;
    final List<GoodsCat> goodsCats;
    final List<Goods> goods;
    final List<User> users;
    final List<Address> addresses;
    final List<Order> orders;
    final List<GroupOrder> groupOrders;
    final List<LogEntry> logs;
    final List<CartLine> cart = new ArrayList<>();
    final List<ShopPayment> shopPayments = new ArrayList<>();
    final List<Withdrawal> withdrawals = new ArrayList<>();
    /** Key "reg:mobile" or "pwd:mobile". */
    final Map<String, Sms> sms = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>();
    private int nextId = 1000;
    private int nextSn = 1;

    Store() {
        Seed seed;
        try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("/shopserver/seed.json"),
                StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(r, Seed.class);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read shopserver/seed.json", e);
        }
        regVipDays = seed.reg_vip_days;
        cities = seed.cities;
        banners = seed.banners;
        shopClasses = seed.shop_classes;
        shops = seed.shops;
        goodsCats = seed.goods_categories;
        goods = seed.goods;
        users = seed.users;
        addresses = seed.addresses;
        orders = seed.orders;
        groupOrders = seed.group_orders;
        logs = seed.logs;
        for (User u : users) {
            if (u.page_key == null) u.page_key = randomHex(8);
            nextId = Math.max(nextId, u.id);
        }
        for (Shop s : shops) if (s.page_key == null) s.page_key = randomHex(8);
        for (Address a : addresses) nextId = Math.max(nextId, a.id);
        for (Order o : orders) nextId = Math.max(nextId, o.id);
        nextId++;
    }

    // ---- ids, codes, time ----

    int newId() { return nextId++; }

    String newSn(String prefix) {
        return prefix + ZonedDateTime.now(ZONE).format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                + String.format("%04d", nextSn++);
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 255));
        return sb.toString();
    }

    String sixDigits() { return String.format("%06d", random.nextInt(1000000)); }

    static String now() { return ZonedDateTime.now(ZONE).format(TIME); }

    // ---- look-ups ----

    User userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : users) if (token.equals(u.token)) return u;
        return null;
    }

    User userByMobile(String mobile) {
        for (User u : users) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    User userByInvitation(String code) {
        for (User u : users) if (u.invitation_code.equals(code)) return u;
        return null;
    }

    User userByPageKey(String key) {
        for (User u : users) if (u.page_key.equals(key)) return u;
        return null;
    }

    Shop shop(int id) {
        for (Shop s : shops) if (s.id == id) return s;
        return null;
    }

    Shop shopByCode(String code) {
        for (Shop s : shops) if (s.shop_code.equals(code)) return s;
        return null;
    }

    Shop shopOf(User u) {
        for (Shop s : shops) if (s.owner_id == u.id) return s;
        return null;
    }

    Shop shopByPageKey(String key) {
        for (Shop s : shops) if (s.page_key.equals(key)) return s;
        return null;
    }

    ShopClass shopClass(int id) {
        for (ShopClass c : shopClasses) if (c.id == id) return c;
        return null;
    }

    GoodsCat goodsCat(int id) {
        for (GoodsCat c : goodsCats) if (c.id == id) return c;
        return null;
    }

    Goods goods(int id) {
        for (Goods g : goods) if (g.id == id) return g;
        return null;
    }

    Address address(User u, int id) {
        for (Address a : addresses) if (a.id == id && a.user_id == u.id) return a;
        return null;
    }

    Order order(User u, int id) {
        for (Order o : orders) if (o.id == id && o.user_id == u.id) return o;
        return null;
    }

    GroupOrder groupOrder(String sn) {
        for (GroupOrder g : groupOrders) if (g.order_sn.equals(sn)) return g;
        return null;
    }

    ShopPayment shopPayment(User u, String orderNo) {
        for (ShopPayment p : shopPayments) if (p.order_no.equals(orderNo) && p.user_id == u.id) return p;
        return null;
    }

    void log(String kind, int userId, int shopId, String title, String amount) {
        LogEntry e = new LogEntry();
        e.kind = kind;
        e.user_id = userId;
        e.shop_id = shopId;
        e.title = title;
        e.amount = amount;
        e.create_time = now();
        logs.add(e);
    }

    // ---- number formats ----

    static String money(BigDecimal v) { return v.setScale(2, RoundingMode.HALF_UP).toPlainString(); }

    /** Gold beans: "200" when whole, "187.50" otherwise. */
    static String gold(BigDecimal v) {
        BigDecimal s = v.setScale(2, RoundingMode.HALF_UP);
        return s.stripTrailingZeros().scale() <= 0 ? s.setScale(0, RoundingMode.UNNECESSARY).toPlainString()
                : s.toPlainString();
    }
}
