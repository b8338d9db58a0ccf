// Stands in for the app's real backend: the plain pages the app opens in its web view (record pages,
// goods descriptions, articles, shop pay codes) and generated PNG placeholders for every image it names.
package shopserver;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

class Pages {

    static class Result {
        final int status;
        final String type;
        final byte[] body;
        Result(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    static Result get(String path, Map<String, String> query, String base, Store store) {
        String[] p = path.replaceAll("^/+|/+$", "").split("/");
        if (path.equals("/")) return html("商城服务", "<p>服务运行中：" + esc(base) + "</p>");
        if (p.length == 2 && p[0].equals("img") && p[1].endsWith(".png")) {
            return new Result(200, "image/png", png(p[1]));
        }
        if (p.length == 3 && p[0].equals("pay") && p[1].equals("code")) {
            Store.Shop s = store.shopByCode(p[2]);
            if (s == null) return notFound();
            return html("付款码", "<p>扫码向 <b>" + esc(s.shop_name) + "</b> 付款</p><p>商家码：" + esc(s.shop_code)
                    + "</p><p>折扣：" + ShopApi.zhe(s.discount) + "折</p>");
        }
        if (path.equalsIgnoreCase("/index/details/article_detail")) { // the agreement dialog's links
            p = new String[]{"page", "article", "4".equals(query.get("id")) ? "service" : "5".equals(query.get("id")) ? "privacy" : ""};
        }
        if (p.length < 2 || !p[0].equals("page")) return notFound();
        Store.User tokenUser = store.userByToken(query.get("token"));
        switch (p[1]) {
            case "profit":
            case "money":
            case "integral": {
                Store.User u = p.length == 3 ? store.userByPageKey(p[2]) : null;
                if (u == null) return notFound();
                String title = p[1].equals("profit") ? "收益记录" : p[1].equals("money") ? "收支记录" : "积分记录";
                return logPage(title, store, p[1], u.id, 0);
            }
            case "invite": {
                Store.User u = p.length == 3 ? store.userByPageKey(p[2]) : null;
                if (u == null) return notFound();
                List<String[]> rows = new ArrayList<>();
                for (Store.User f : store.users) {
                    if (f.inviter_id == u.id) rows.add(new String[]{mask(f.mobile), f.ctime});
                }
                return html("邀请好友", "<p>我的邀请码：<b>" + esc(u.invitation_code) + "</b></p>"
                        + "<p>注册时填写邀请码，即成为好友。</p>" + table(new String[]{"好友", "注册时间"}, rows));
            }
            case "gold":
                if (tokenUser == null) return login();
                return logPage("黄金豆记录", store, "gold", tokenUser.id, 0);
            case "withdrawals": {
                if (tokenUser == null) return login();
                boolean shop = "2".equals(query.get("type"));
                Store.Shop s = store.shopOf(tokenUser);
                List<String[]> rows = new ArrayList<>();
                for (Store.Withdrawal w : store.withdrawals) {
                    boolean mine = shop ? s != null && w.shop_id == s.id && w.type == 2
                            : w.user_id == tokenUser.id && w.type == 1;
                    if (mine) {
                        rows.add(0, new String[]{w.create_time, w.asset.equals("gold") ? "黄金豆" : "余额",
                                w.amount, w.method == 3 ? "银行卡" : "支付宝", w.status});
                    }
                }
                return html(shop ? "提现记录" : "提现明细",
                        table(new String[]{"时间", "类型", "金额", "方式", "状态"}, rows));
            }
            case "shop": {
                Store.Shop s;
                String kind = p.length >= 3 ? p[2] : "";
                if (kind.equals("flow")) {
                    s = p.length == 4 ? store.shopByPageKey(p[3]) : null;
                    if (s == null) return notFound();
                    return logPage("商家流水", store, "shop_flow", 0, s.id);
                }
                if (tokenUser == null) return login();
                s = store.shopOf(tokenUser);
                if (s == null) return html("提示", "<p>您还不是商家</p>");
                if (kind.equals("gold")) return logPage("黄金豆明细", store, "shop_gold", 0, s.id);
                if (!kind.equals("group")) return notFound();
                List<String[]> rows = new ArrayList<>();
                for (Store.GroupOrder g : store.groupOrders) {
                    if (g.shop_id == s.id) {
                        rows.add(new String[]{g.order_sn, g.title, g.pay_amount,
                                g.verified == 1 ? "已核销 " + g.verify_time : "未核销"});
                    }
                }
                return html("核销记录", table(new String[]{"订单号", "商品", "金额", "状态"}, rows));
            }
            case "goods": {
                Store.Goods g = null;
                try { g = store.goods(Integer.parseInt(p.length == 3 ? p[2] : "")); } catch (NumberFormatException ignored) { }
                if (g == null) return notFound();
                StringBuilder sb = new StringBuilder("<p>" + esc(g.subtitle) + "</p><p>" + esc(g.info == null ? "" : g.info) + "</p>");
                for (String s : g.slides) sb.append("<img src=\"").append(base).append("img/").append(esc(s)).append(".png\">");
                return html(g.title, sb.toString());
            }
            case "article": {
                String name = p.length == 3 ? p[2] : "";
                if (name.equals("about")) return html("关于我们", "<p>本地生活与商城服务：附近商家、扫码付款、商城购物与积分兑换。</p>");
                if (name.equals("service")) return html("用户协议", "<p>使用本应用即表示同意遵守平台规则，账号仅限本人使用。</p>");
                if (name.equals("privacy")) return html("隐私政策", "<p>我们仅为提供服务收集手机号与收货地址，不会向第三方出售。</p>");
                return notFound();
            }
            default:
                return notFound();
        }
    }

    private static Result logPage(String title, Store store, String kind, int userId, int shopId) {
        List<String[]> rows = new ArrayList<>();
        for (Store.LogEntry e : store.logs) {
            if (e.kind.equals(kind) && (userId == 0 || e.user_id == userId) && (shopId == 0 || e.shop_id == shopId)) {
                rows.add(new String[]{e.create_time, e.title, e.amount});
            }
        }
        rows.sort((a, b) -> b[0].compareTo(a[0]));
        return html(title, table(new String[]{"时间", "说明", "数额"}, rows));
    }

    private static String mask(String mobile) {
        return mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
    }

    private static String table(String[] head, List<String[]> rows) {
        if (rows.isEmpty()) return "<p class=\"empty\">暂无记录</p>";
        StringBuilder sb = new StringBuilder("<table><tr>");
        for (String h : head) sb.append("<th>").append(esc(h)).append("</th>");
        sb.append("</tr>");
        for (String[] r : rows) {
            sb.append("<tr>");
            for (String v : r) sb.append("<td>").append(esc(v)).append("</td>");
            sb.append("</tr>");
        }
        return sb.append("</table>").toString();
    }

    private static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Result html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title>"
                + "<style>body{font-family:sans-serif;margin:12px;color:#333}table{width:100%;border-collapse:collapse}"
                + "th,td{border-bottom:1px solid #eee;padding:6px;text-align:left;font-size:14px}"
                + ".empty{color:#999;text-align:center}img{max-width:100%}</style></head><body><h3>" + esc(title)
                + "</h3>" + body + "</body></html>";
        return new Result(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static Result login() { return html("提示", "<p>请先登录</p>"); }

    private static Result notFound() {
        return new Result(404, "text/plain; charset=utf-8", "未找到".getBytes(StandardCharsets.UTF_8));
    }

    /** A 64×64 RGB placeholder whose colour follows the image name, with a lighter centre square. */
    static byte[] png(String name) {
        int size = 64;
        int h = name.hashCode();
        int r = 80 + (h & 127), g = 80 + ((h >> 8) & 127), b = 80 + ((h >> 16) & 127);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                boolean inner = x >= 20 && x < 44 && y >= 20 && y < 44;
                raw.write(inner ? (r + 255) / 2 : r);
                raw.write(inner ? (g + 255) / 2 : g);
                raw.write(inner ? (b + 255) / 2 : b);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw.toByteArray());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
