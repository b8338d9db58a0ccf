// Stands in for the app's real backend: the local-life side – cities, banners, shop categories and shops,
// the merchant panel, scan-to-pay at a shop (gold beans or Alipay) and group-buy verification.
package shopserver;

import shopserver.ShopServer.Api;
import shopserver.ShopServer.Call;
import shopserver.ShopServer.Fail;
import shopserver.ShopServer.Reply;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static shopserver.ShopServer.obj;

class ShopApi {

    static void register(Map<String, Api> apis) {
        apis.put("cityList", ShopApi::cityList);
        apis.put("home_img", ShopApi::homeImg);
        apis.put("classList", ShopApi::classList);
        apis.put("shopList", ShopApi::shopList);
        apis.put("getNewShopList", c -> shops(c, Comparator.comparing((Store.Shop s) -> s.created).reversed()
                .thenComparingInt(s -> -s.id)));
        apis.put("getHotShopList", c -> shops(c, Comparator.comparingInt((Store.Shop s) -> -s.sales)
                .thenComparingInt(s -> s.id)));
        apis.put("shopDetail", ShopApi::shopDetail);
        apis.put("getShopByCode", ShopApi::shopByCode);
        apis.put("shopIndex", ShopApi::shopIndex);
        apis.put("createOrder", ShopApi::createOrder);
        apis.put("goldOrderPay", ShopApi::goldOrderPay);
        apis.put("scan_pay", ShopApi::scanPay);
        apis.put("groupOrder", ShopApi::groupOrder);
        apis.put("confirmGroupOrder", ShopApi::confirmGroupOrder);
    }

    private static Reply cityList(Call c) {
        List<Object> list = new ArrayList<>();
        for (Store.City city : c.store.cities) list.add(obj("city_id", city.city_id, "city_name", city.city_name));
        return new Reply("获取成功", list);
    }

    private static Reply homeImg(Call c) {
        int pos = c.intOr("position_id", 1);
        List<Object> list = new ArrayList<>();
        for (Store.Banner b : c.store.banners) if (b.position_id == pos) list.add(obj("img", c.img(b.img)));
        return new Reply("获取成功", obj("list", list));
    }

    private static Reply classList(Call c) {
        int parent = c.intOr("id", 0);
        List<Object> list = new ArrayList<>();
        for (Store.ShopClass k : c.store.shopClasses) {
            if (k.parent_id == parent) list.add(obj("id", k.id, "class_name", k.class_name, "cover", c.img(k.cover)));
        }
        return new Reply("获取成功", list);
    }

    // ---- shops ----

    /** Great-circle distance in km from the caller's lat/lon (missing or bad values count as 0). */
    static double distanceKm(Call c, Store.Shop s) {
        double lat = parse(c.opt("lat")), lon = parse(c.opt("lon"));
        double p1 = Math.toRadians(lat), p2 = Math.toRadians(s.lat);
        double dp = p2 - p1, dl = Math.toRadians(s.lon - lon);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    private static double parse(String v) {
        try { return Double.parseDouble(v); } catch (NumberFormatException e) { return 0; }
    }

    /** A discount in percent (85) as the app shows it before "折" ("8.5"). */
    static String zhe(int percent) {
        return BigDecimal.valueOf(percent).divide(BigDecimal.TEN).stripTrailingZeros().toPlainString();
    }

    static Map<String, Object> shopBean(Call c, Store.Shop s) {
        List<String> label = s.label.isEmpty() ? List.of("") : s.label;
        return obj("id", s.id, "shop_name", s.shop_name, "address", s.address, "label", label,
                "discount", zhe(s.discount), "distance", String.format(Locale.ROOT, "%.1fkm", distanceKm(c, s)),
                "img", c.img(s.img));
    }

    /** Shops of city_id (missing, empty or unknown text = every city). */
    private static List<Store.Shop> inCity(Call c) {
        int city = c.intOr("city_id", 0);
        List<Store.Shop> list = new ArrayList<>();
        for (Store.Shop s : c.store.shops) if (city == 0 || s.city_id == city) list.add(s);
        return list;
    }

    private static Reply shopsReply(Call c, List<Store.Shop> shops) {
        List<Object> list = new ArrayList<>();
        for (Store.Shop s : c.page(shops)) list.add(shopBean(c, s));
        return new Reply("获取成功", list);
    }

    private static Reply shops(Call c, Comparator<Store.Shop> order) {
        List<Store.Shop> shops = inCity(c);
        shops.sort(order);
        return shopsReply(c, shops);
    }

    private static Reply shopList(Call c) {
        int type = c.intOr("type", 0);
        String search = c.opt("search").toLowerCase(Locale.ROOT);
        List<Store.Shop> shops = new ArrayList<>();
        for (Store.Shop s : inCity(c)) {
            if (type != 0) {
                Store.ShopClass k = c.store.shopClass(s.class_id);
                if (s.class_id != type && (k == null || k.parent_id != type)) continue;
            }
            if (!search.isEmpty()) {
                boolean hit = s.shop_name.toLowerCase(Locale.ROOT).contains(search);
                for (String l : s.label) hit |= l.toLowerCase(Locale.ROOT).contains(search);
                if (!hit) continue;
            }
            shops.add(s);
        }
        if ("1".equals(c.opt("distance"))) shops.sort(Comparator.comparingDouble(s -> distanceKm(c, s)));
        return shopsReply(c, shops);
    }

    private static Reply shopDetail(Call c) {
        Store.Shop s = c.store.shop(c.intOr("id", 0));
        if (s == null) throw new Fail("店铺不存在");
        return new Reply("获取成功", shopBean(c, s));
    }

    private static Reply shopByCode(Call c) {
        Store.Shop s = c.store.shopByCode(c.opt("shop_code"));
        if (s == null) throw new Fail("商家不存在");
        return new Reply("获取成功", obj("id", s.id, "shop_name", s.shop_name, "discount", s.discount));
    }

    private static Store.Shop myShop(Call c, Store.User u) {
        Store.Shop s = c.store.shopOf(u);
        if (s == null) throw new Fail("您还不是商家");
        return s;
    }

    private static Reply shopIndex(Call c) {
        Store.Shop s = myShop(c, c.user());
        return new Reply("获取成功", obj(
                "id", s.id, "type", s.type, "shop_name", s.shop_name,
                "total_amount", Store.money(s.total_amount),
                "available_amount", Store.money(s.available_amount),
                "frozen_amount", Store.money(s.frozen_amount),
                "gold_grain", Store.gold(s.gold_grain),
                "shop_profit_url", c.base + "page/shop/flow/" + s.page_key,
                "withdrawal_log_url", c.base + "page/withdrawals",
                "shop_gold_log", c.base + "page/shop/gold",
                "shop_group_order_list", c.base + "page/shop/group"));
    }

    // ---- scan-to-pay ----

    private static Map<String, Object> shopPayBean(Store.ShopPayment p) {
        String amount = p.pay_type == 3 ? Store.gold(p.pay_amount) : Store.money(p.pay_amount);
        return obj("order_no", p.order_no, "order_amount", amount, "pay_type", String.valueOf(p.pay_type));
    }

    /** A pending shop payment: Alipay pays amount × discount%, gold beans pay the full amount. */
    private static Reply createOrder(Call c) {
        Store.User u = c.user();
        Store.Shop s = c.store.shop(c.intOr("shop_id", 0));
        if (s == null) throw new Fail("商家不存在");
        int type = c.intOr("pay_type", 0);
        if (type != 1 && type != 3) throw new Fail("支付方式错误");
        BigDecimal amount = c.amount("amount").setScale(2, RoundingMode.HALF_UP);
        Store.ShopPayment p = c.store.shopPayment(u, c.opt("order_no"));
        if (p == null || p.paid == 1) {
            p = new Store.ShopPayment();
            p.order_no = c.store.newSn("P");
            p.user_id = u.id;
            p.create_time = Store.now();
            c.store.shopPayments.add(p);
        }
        p.shop_id = s.id;
        p.pay_type = type;
        p.amount = amount;
        p.pay_amount = type == 1
                ? amount.multiply(BigDecimal.valueOf(s.discount)).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP)
                : amount;
        return new Reply("下单成功", shopPayBean(p));
    }

    private static Store.ShopPayment pending(Call c, Store.User u, int type) {
        Store.ShopPayment p = c.store.shopPayment(u, c.opt("order_no"));
        if (p == null) throw new Fail("订单不存在");
        if (p.paid == 1) throw new Fail("该订单已支付");
        if (p.pay_type != type) throw new Fail("支付方式错误");
        return p;
    }

    private static Reply goldOrderPay(Call c) {
        Store.User u = c.user();
        Store.ShopPayment p = pending(c, u, 3);
        c.checkPayPassword(u, "pay_password");
        if (u.gold_grain.compareTo(p.pay_amount) < 0) throw new Fail("黄金豆不足");
        Store.Shop s = c.store.shop(p.shop_id);
        u.gold_grain = u.gold_grain.subtract(p.pay_amount);
        s.gold_grain = s.gold_grain.add(p.pay_amount);
        s.sales++;
        p.paid = 1;
        c.store.log("gold", u.id, 0, "付款给" + s.shop_name, "-" + Store.gold(p.pay_amount));
        c.store.log("shop_gold", 0, s.id, "顾客付款 " + p.order_no, "+" + Store.gold(p.pay_amount));
        return new Reply("支付成功", shopPayBean(p));
    }

    private static Reply scanPay(Call c) {
        Store.User u = c.user();
        Store.ShopPayment p = pending(c, u, 1);
        Store.Shop s = c.store.shop(p.shop_id);
        String amount = Store.money(p.pay_amount);
        return new Reply("下单成功", alipayOrderInfo(c, p.order_no, amount, s.shop_name + "付款"))
                .with("order_no", p.order_no).with("goods_revalue", amount);
    }

    /** An Alipay app-pay order string for the amount. The stand-in client SDK never completes it. */
    static String alipayOrderInfo(Call c, String outTradeNo, String amount, String subject) {
        Map<String, String> m = new TreeMap<>();
        m.put("app_id", "YOUR_ALIPAY_APP_ID");
        m.put("biz_content", "{\"out_trade_no\":\"" + outTradeNo + "\",\"total_amount\":\"" + amount
                + "\",\"subject\":\"" + subject + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}");
        m.put("charset", "utf-8");
        m.put("method", "alipay.trade.app.pay");
        m.put("sign_type", "RSA2");
        m.put("timestamp", Store.now());
        m.put("version", "1.0");
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : m.entrySet()) {
            sb.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8)).append('&');
        }
        // The sign here is an MD5 hex digest of the built parameter string. For sign_type RSA2,
        // Alipay instead expects a Base64 SHA256withRSA signature made with the merchant's private
        // key. Alipay would therefore not accept this order string, and the same holds for the
        // fixed app_id text above.
        return sb.append("sign=").append(ShopServer.md5(sb.toString())).toString();
    }

    // ---- group-buy orders ----

    private static Store.GroupOrder ownGroupOrder(Call c, Store.User u) {
        Store.GroupOrder g = c.store.groupOrder(c.opt("order_sn"));
        if (g == null) throw new Fail("订单不存在");
        Store.Shop s = c.store.shopOf(u);
        if (s == null || s.id != g.shop_id) throw new Fail("该订单不属于本店");
        if (g.verified == 1) throw new Fail("该订单已核销");
        return g;
    }

    /** POST /api/groupOrder?order_sn=… with the merchant's token: the order to verify. */
    private static Reply groupOrder(Call c) {
        Store.GroupOrder g = ownGroupOrder(c, c.user());
        return new Reply("获取成功", obj("title", g.title, "order_sn", g.order_sn, "create_time", g.create_time,
                "pay_amount", g.pay_amount, "code", g.code, "utime", g.utime));
    }

    private static Reply confirmGroupOrder(Call c) {
        Store.GroupOrder g = ownGroupOrder(c, c.user());
        if (!g.code.equals(c.opt("code")) || !g.utime.equals(c.opt("utime"))) throw new Fail("核销码错误");
        Store.Shop s = c.store.shop(g.shop_id);
        BigDecimal amount = new BigDecimal(g.pay_amount);
        g.verified = 1;
        g.verify_time = Store.now();
        s.total_amount = s.total_amount.add(amount);
        s.available_amount = s.available_amount.add(amount);
        s.sales++;
        c.store.log("shop_flow", 0, s.id, "团购核销 " + g.order_sn, "+" + Store.money(amount));
        return new Reply("核销成功", null);
    }
}
