// Stands in for the app's real backend: the mall – goods categories, goods with specs and prices, cart,
// addresses, goods orders (cash and points) and their payment.
package shopserver;

import shopserver.ShopServer.Api;
import shopserver.ShopServer.Call;
import shopserver.ShopServer.Fail;
import shopserver.ShopServer.Reply;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static shopserver.ShopServer.obj;

/**
 * Serves the mall part of the in-memory backend: register maps each API name to a handler, and
 * each handler reads its parameters from the Call, reads and changes the shared c.store, and
 * either returns a Reply or throws Fail with a message. Buying checks the address before takeLine
 * lowers stock and raises sales, and cartBuy checks the stock of every line before taking any.
 * Order state 1 can be paid (cash through ShopApi.alipayOrderInfo, points through
 * integralOrderPay, which sets 3) or cancelled (2, stock returned). confirm moves 4 to 6, and only
 * states 2 and 6 can be deleted.
 */
class MallApi {

    static void register(Map<String, Api> apis) {
        apis.put("category", MallApi::category);
        apis.put("goodsList", MallApi::goodsList);
        apis.put("goodsDetail", MallApi::goodsDetail);
        apis.put("addCart", MallApi::addCart);
        apis.put("cartList", MallApi::cartList);
        apis.put("cartDel", MallApi::cartDel);
        apis.put("addressList", MallApi::addressList);
        apis.put("addAddress", c -> saveAddress(c, false));
        apis.put("editAddress", c -> saveAddress(c, true));
        apis.put("delAddress", MallApi::delAddress);
        apis.put("nowBuy", MallApi::nowBuy);
        apis.put("cartBuy", MallApi::cartBuy);
        apis.put("orderList", MallApi::orderList);
        apis.put("orderCancel", MallApi::orderCancel);
        apis.put("orderConfirm", MallApi::orderConfirm);
        apis.put("orderDelete", MallApi::orderDelete);
        apis.put("orderDetail", MallApi::orderDetail);
        apis.put("orderPay", MallApi::orderPay);
        apis.put("integralOrderPay", MallApi::integralOrderPay);
    }

    // ---- categories and goods ----

    private static Reply category(Call c) {
        int parent = c.intOr("id", 0);
        List<Object> list = new ArrayList<>();
        for (Store.GoodsCat k : c.store.goodsCats) {
            if (k.parent_id == parent) {
                list.add(obj("id", k.id, "title", k.title, "url", k.parent_id == 0 ? "" : c.img(k.url)));
            }
        }
        return new Reply("获取成功", list);
    }

    private static boolean inCategory(Call c, Store.Goods g, int cat) {
        if (g.cat_id == cat) return true;
        Store.GoodsCat k = c.store.goodsCat(g.cat_id);
        return k != null && k.parent_id == cat;
    }

    /** Cash goods sort by price, points goods by their points cost. */
    private static BigDecimal sortPrice(Store.Goods g) {
        return new BigDecimal(g.payment_type == 2 ? g.pay_integral : g.price);
    }

    private static Reply goodsList(Call c) {
        int type = c.intOr("payment_type", 0);
        int cat = c.intOr("category_id", 0);
        String title = c.opt("title").toLowerCase(Locale.ROOT);
        boolean hot = c.intOr("is_hot", 0) == 1;
        List<Store.Goods> goods = new ArrayList<>();
        for (Store.Goods g : c.store.goods) {
            if (type != 0 && g.payment_type != type) continue;
            if (cat != 0 && !inCategory(c, g, cat)) continue;
            if (!title.isEmpty() && !g.title.toLowerCase(Locale.ROOT).contains(title)) continue;
            if (hot && g.is_hot != 1) continue;
            goods.add(g);
        }
        int price = c.intOr("price", 0), sales = c.intOr("sales", 0);
        if (price == 1) goods.sort(Comparator.comparing(MallApi::sortPrice));
        else if (price == 2) goods.sort(Comparator.comparing(MallApi::sortPrice).reversed());
        else if (sales == 1) goods.sort(Comparator.comparingInt((Store.Goods g) -> -g.sales));
        else if (sales == 2) goods.sort(Comparator.comparingInt((Store.Goods g) -> g.sales));
        else if (c.intOr("is_top", 0) == 1) goods.sort(Comparator.comparingInt((Store.Goods g) -> -g.is_top));
        List<Object> list = new ArrayList<>();
        for (Store.Goods g : c.page(goods)) {
            list.add(obj("id", g.id, "title", g.title, "subtitle", g.subtitle, "pic", c.img(g.pic),
                    "price", g.price, "markey_price", g.markey_price, "payment_type", g.payment_type,
                    "pay_integral", g.pay_integral));
        }
        return new Reply("获取成功", list);
    }

    private static Store.Goods goods(Call c, String key) {
        Store.Goods g = c.store.goods(c.intOr(key, 0));
        if (g == null) throw new Fail("商品不存在");
        return g;
    }

    private static Reply goodsDetail(Call c) {
        Store.Goods g = goods(c, "goods_id");
        List<Object> slide = new ArrayList<>();
        for (String s : g.slides) slide.add(obj("pic_url", c.img(s)));
        int stock = g.stock;
        if (!g.spec.isEmpty()) {
            stock = 0;
            for (Store.SpecPrice p : g.spec_price) stock += p.stock;
        }
        return new Reply("获取成功", obj(
                "id", g.id, "cat_id", g.cat_id, "title", g.title, "subtitle", g.subtitle, "sales", g.sales,
                "markey_price", g.markey_price, "price", g.price, "keywords", g.keywords,
                "info_url", c.base + "page/goods/" + g.id, "url", c.img(g.pic), "is_free", g.is_free,
                "stock", stock, "spec_type", g.spec.isEmpty() ? 0 : 1, "is_single", g.spec.isEmpty() ? 1 : 0,
                "gg_info", g.gg_info == null ? "" : g.gg_info, "pay_integral", g.pay_integral,
                "payment_type", g.payment_type, "commentList", new ArrayList<>(), "slide", slide,
                "spec", g.spec, "spec_price", g.spec_price));
    }

    // ---- cart ----

    private static Store.SpecPrice spec(Store.Goods g, String key) {
        if (g.spec.isEmpty()) return null;
        Store.SpecPrice p = g.specPrice(key);
        if (p == null) throw new Fail("请选择规格");
        return p;
    }

    private static int stock(Store.Goods g, Store.SpecPrice p) { return p == null ? g.stock : p.stock; }

    private static Reply addCart(Call c) {
        Store.User u = c.user();
        Store.Goods g = goods(c, "goods_id");
        if (g.payment_type == 2) throw new Fail("积分商品请直接兑换");
        Store.SpecPrice p = spec(g, c.opt("spec_key"));
        String key = p == null ? "0" : p.key;
        int amount = c.intOr("amount", 0);
        if (amount < 1) throw new Fail("请选择购买数量");
        Store.CartLine line = null;
        for (Store.CartLine l : c.store.cart) {
            if (l.user_id == u.id && l.goods_id == g.id && l.spec_key.equals(key)) line = l;
        }
        int have = line == null ? 0 : line.amount;
        if (have + amount > stock(g, p)) throw new Fail("库存不足");
        if (line == null) {
            line = new Store.CartLine();
            line.id = c.store.newId();
            line.user_id = u.id;
            line.goods_id = g.id;
            line.spec_key = key;
            line.spec_key_name = p == null ? "0" : p.key_name;
            c.store.cart.add(line);
        }
        line.amount = have + amount;
        return new Reply("加入购物车成功", null);
    }

    private static Reply cartList(Call c) {
        Store.User u = c.user();
        List<Object> list = new ArrayList<>();
        for (Store.CartLine l : c.store.cart) {
            if (l.user_id != u.id) continue;
            Store.Goods g = c.store.goods(l.goods_id);
            Store.SpecPrice p = g.specPrice(l.spec_key);
            list.add(0, obj("id", l.id, "title", g.title, "spec_key", l.spec_key,
                    "spec_key_name", p == null ? (g.gg_info == null ? "" : g.gg_info) : p.key_name,
                    "price", p == null ? g.markey_price : p.price,
                    "deal_price", p == null ? g.price : p.deal_price,
                    "amount", l.amount, "pic", c.img(g.pic)));
        }
        return new Reply("获取成功", list);
    }

    /** This user's cart lines named by comma-separated ids; none found is an error. */
    private static List<Store.CartLine> cartLines(Call c, Store.User u, String ids) {
        List<Store.CartLine> lines = new ArrayList<>();
        for (String id : ids.split(",")) {
            for (Store.CartLine l : c.store.cart) {
                if (l.user_id == u.id && String.valueOf(l.id).equals(id.trim()) && !lines.contains(l)) lines.add(l);
            }
        }
        if (lines.isEmpty()) throw new Fail("购物车商品不存在");
        return lines;
    }

    private static Reply cartDel(Call c) {
        Store.User u = c.user();
        c.store.cart.removeAll(cartLines(c, u, c.need("id", "请选择要删除的商品")));
        return new Reply("删除成功", null);
    }

    // ---- addresses ----

    private static Map<String, Object> addressBean(Store.Address a) {
        return obj("id", a.id, "username", a.username, "tel", a.tel, "province", a.province, "city", a.city,
                "county", a.county, "address", a.address, "is_default", a.is_default);
    }

    private static Reply addressList(Call c) {
        Store.User u = c.user();
        List<Object> list = new ArrayList<>();
        for (Store.Address a : c.store.addresses) {
            if (a.user_id == u.id) list.add(addressBean(a));
        }
        return new Reply("获取成功", list);
    }

    /** addAddress / editAddress: at most one default per user; a user's first address becomes it. */
    private static Reply saveAddress(Call c, boolean edit) {
        Store.User u = c.user();
        Store.Address a;
        if (edit) {
            a = c.store.address(u, c.intOr("address_id", 0));
            if (a == null) throw new Fail("地址不存在");
        } else {
            a = new Store.Address();
        }
        String username = c.need("username", "请输入收货人");
        String tel = c.opt("tel");
        if (!tel.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        String province = c.need("province", "请选择所在地区");
        String city = c.need("city", "请选择所在地区");
        String county = c.need("county", "请选择所在地区");
        String address = c.need("address", "请输入详细地址");
        boolean first = true;
        for (Store.Address o : c.store.addresses) if (o.user_id == u.id && o != a) first = false;
        a.username = username;
        a.tel = tel;
        a.province = province;
        a.city = city;
        a.county = county;
        a.address = address;
        a.is_default = "1".equals(c.opt("is_default")) || first ? 1 : 0;
        if (a.is_default == 1) {
            for (Store.Address o : c.store.addresses) if (o.user_id == u.id) o.is_default = 0;
            a.is_default = 1;
        }
        if (!edit) {
            a.id = c.store.newId();
            a.user_id = u.id;
            c.store.addresses.add(a);
        }
        return new Reply(edit ? "修改成功" : "添加成功", null);
    }

    private static Reply delAddress(Call c) {
        Store.User u = c.user();
        Store.Address a = c.store.address(u, c.intOr("address_id", 0));
        if (a == null) throw new Fail("地址不存在");
        c.store.addresses.remove(a);
        return new Reply("删除成功", null);
    }

    // ---- orders ----

    /** An order line priced on the server; takes the amount from stock and adds it to sales. */
    private static Store.OrderLine takeLine(Store.Goods g, Store.SpecPrice p, int amount) {
        if (amount < 1) throw new Fail("请选择购买数量");
        if (amount > stock(g, p)) throw new Fail(g.title + " 库存不足");
        if (p == null) g.stock -= amount;
        else { p.stock -= amount; p.sales += amount; }
        g.sales += amount;
        Store.OrderLine l = new Store.OrderLine();
        l.goods_id = g.id;
        l.title = g.title;
        l.spec_key = p == null ? "0" : p.key;
        l.spec_item = p == null ? (g.gg_info == null ? "" : g.gg_info) : p.key_name;
        l.amount = amount;
        l.pic = g.pic;
        if (g.payment_type == 2) {
            l.price = "0.00";
            l.jf_price = p != null && p.pay_integral != null && !p.pay_integral.isEmpty() ? p.pay_integral : g.pay_integral;
        } else {
            l.price = p == null ? g.price : p.deal_price;
            l.jf_price = "0";
        }
        return l;
    }

    private static Store.Order newOrder(Call c, Store.User u, List<Store.OrderLine> lines, int type) {
        Store.Address a = c.store.address(u, c.intOr("address_id", 0));
        if (a == null) throw new Fail("请选择收货地址");
        BigDecimal cash = BigDecimal.ZERO;
        long points = 0;
        for (Store.OrderLine l : lines) {
            cash = cash.add(new BigDecimal(l.price).multiply(BigDecimal.valueOf(l.amount)));
            points += Long.parseLong(l.jf_price) * l.amount;
        }
        Store.Order o = new Store.Order();
        o.id = c.store.newId();
        o.user_id = u.id;
        o.order_sn = c.store.newSn("D");
        o.order_type = type;
        o.order_state = 1;
        o.price = Store.money(cash);
        o.pay_price = Store.money(cash);
        o.jf_price = String.valueOf(points);
        o.username = a.username;
        o.tel = a.tel;
        o.address = a.province + a.city + a.county + a.address;
        o.info = c.opt("info");
        o.create_time = Store.now();
        o.lines = lines;
        c.store.orders.add(o);
        return o;
    }

    private static Reply orderCreated(Store.Order o) {
        return new Reply("下单成功", obj("order_id", o.id, "order_sn", o.order_sn, "price", o.pay_price,
                "pay_integral", o.jf_price, "payment_type", o.order_type));
    }

    /** Checks the address first so that a refused order takes nothing from stock. */
    private static void needAddress(Call c, Store.User u) {
        if (c.store.address(u, c.intOr("address_id", 0)) == null) throw new Fail("请选择收货地址");
    }

    private static Reply nowBuy(Call c) {
        Store.User u = c.user();
        Store.Goods g = goods(c, "goods_id");
        Store.SpecPrice p = spec(g, c.opt("spec_key"));
        needAddress(c, u);
        List<Store.OrderLine> lines = new ArrayList<>();
        lines.add(takeLine(g, p, c.intOr("amount", 0)));
        return orderCreated(newOrder(c, u, lines, g.payment_type == 2 ? 2 : 1));
    }

    private static Reply cartBuy(Call c) {
        Store.User u = c.user();
        List<Store.CartLine> cart = cartLines(c, u, c.need("cart_ids", "请选择要结算的商品"));
        needAddress(c, u);
        for (Store.CartLine l : cart) {
            Store.Goods g = c.store.goods(l.goods_id);
            if (l.amount > stock(g, g.specPrice(l.spec_key))) throw new Fail(g.title + " 库存不足");
        }
        List<Store.OrderLine> lines = new ArrayList<>();
        for (Store.CartLine l : cart) {
            Store.Goods g = c.store.goods(l.goods_id);
            lines.add(takeLine(g, g.specPrice(l.spec_key), l.amount));
        }
        c.store.cart.removeAll(cart);
        return orderCreated(newOrder(c, u, lines, 1));
    }

    private static List<Object> lineBeans(Call c, Store.Order o) {
        List<Object> list = new ArrayList<>();
        for (Store.OrderLine l : o.lines) {
            list.add(obj("goods_id", l.goods_id, "title", l.title, "spec_item", l.spec_item, "price", l.price,
                    "jf_price", l.jf_price, "amount", l.amount, "pic", c.img(l.pic)));
        }
        return list;
    }

    private static Reply orderList(Call c) {
        Store.User u = c.user();
        int state = c.intOr("order_state", 0);
        List<Store.Order> orders = new ArrayList<>();
        for (Store.Order o : c.store.orders) {
            if (o.user_id == u.id && (state == 0 || o.order_state == state)) orders.add(o);
        }
        orders.sort(Comparator.comparing((Store.Order o) -> o.create_time).thenComparingInt(o -> o.id).reversed());
        List<Object> list = new ArrayList<>();
        for (Store.Order o : c.page(orders)) {
            list.add(obj("order_id", o.id, "order_sn", o.order_sn, "order_type", o.order_type,
                    "order_state", o.order_state, "price", o.price, "pay_price", o.pay_price, "jf_price", o.jf_price,
                    "detail", lineBeans(c, o)));
        }
        return new Reply("获取成功", list);
    }

    private static Store.Order order(Call c, Store.User u) {
        Store.Order o = c.store.order(u, c.intOr("order_id", 0));
        if (o == null) throw new Fail("订单不存在");
        return o;
    }

    private static Reply orderCancel(Call c) {
        Store.Order o = order(c, c.user());
        if (o.order_state != 1) throw new Fail("该订单不能取消");
        for (Store.OrderLine l : o.lines) {
            Store.Goods g = c.store.goods(l.goods_id);
            if (g == null) continue;
            Store.SpecPrice p = g.specPrice(l.spec_key);
            if (p == null) g.stock += l.amount;
            else { p.stock += l.amount; p.sales -= l.amount; }
            g.sales -= l.amount;
        }
        o.order_state = 2;
        return new Reply("取消成功", null);
    }

    private static Reply orderConfirm(Call c) {
        Store.Order o = order(c, c.user());
        if (o.order_state != 4) throw new Fail("该订单不能确认收货");
        o.order_state = 6;
        return new Reply("确认收货成功", null);
    }

    private static Reply orderDelete(Call c) {
        Store.Order o = order(c, c.user());
        if (o.order_state != 2 && o.order_state != 6) throw new Fail("该订单不能删除");
        c.store.orders.remove(o);
        return new Reply("删除成功", null);
    }

    private static Reply orderDetail(Call c) {
        Store.Order o = order(c, c.user());
        return new Reply("获取成功", obj("order_id", o.id, "order_sn", o.order_sn, "order_type", o.order_type,
                "order_state", o.order_state, "price", o.price, "pay_price", o.pay_price, "jf_price", o.jf_price,
                "username", o.username, "tel", o.tel, "address", o.address, "info", o.info,
                "create_time", o.create_time, "goods_list", lineBeans(c, o)));
    }

    /** Alipay order info for an unpaid cash order; the order stays in state 1 until Alipay reports it paid. */
    private static Reply orderPay(Call c) {
        Store.Order o = order(c, c.user());
        if (o.order_type != 1) throw new Fail("积分订单请使用积分支付");
        if (o.order_state != 1) throw new Fail("该订单不是待付款状态");
        String info = ShopApi.alipayOrderInfo(c, o.order_sn, o.pay_price, o.lines.get(0).title);
        return new Reply("下单成功", null).with("order_id", o.id).with("order_sn", o.order_sn)
                .with("goods_revalue", o.pay_price).with("data", info);
    }

    private static Reply integralOrderPay(Call c) {
        Store.User u = c.user();
        Store.Order o = order(c, u);
        if (o.order_type != 2) throw new Fail("该订单不是积分订单");
        if (o.order_state != 1) throw new Fail("该订单不是待付款状态");
        c.checkPayPassword(u, "pay_password");
        int points = Integer.parseInt(o.jf_price);
        if (u.integral < points) throw new Fail("积分不足");
        u.integral -= points;
        o.order_state = 3;
        c.store.log("integral", u.id, 0, "兑换 " + o.lines.get(0).title, "-" + points);
        return new Reply("支付成功", obj("order_id", String.valueOf(o.id), "order_sn", o.order_sn,
                "pay_integral", o.jf_price, "payment_type", 2));
    }
}
