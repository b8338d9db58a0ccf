// Stands in for the app's real backend: accounts – SMS codes, registration, log-in, passwords, profile,
// Alipay binding, friends and withdrawals.
package shopserver;

import shopserver.ShopServer.Api;
import shopserver.ShopServer.Call;
import shopserver.ShopServer.Fail;
import shopserver.ShopServer.Reply;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static shopserver.ShopServer.obj;

class AccountApi {

    static final long SMS_VALID_MS = 10 * 60 * 1000;

    static void register(Map<String, Api> apis) {
        apis.put("sms_reg", c -> sendSms(c, "reg"));
        apis.put("sms_pwd", c -> sendSms(c, "pwd"));
        apis.put("reg", AccountApi::reg);
        apis.put("login", AccountApi::login);
        apis.put("forget_pwd", AccountApi::forgetPwd);
        apis.put("userInfo", c -> new Reply("获取成功", userInfo(c, c.user())));
        apis.put("createSecondaryPassword", AccountApi::createSecondaryPassword);
        apis.put("updateSecondaryPassword", AccountApi::updateSecondaryPassword);
        apis.put("access_token", AccountApi::accessToken);
        apis.put("bindAlipay", AccountApi::bindAlipay);
        apis.put("friendList", AccountApi::friendList);
        apis.put("withdrawalApply", c -> withdraw(c, "money"));
        apis.put("shopGoldWithdrawal", c -> withdraw(c, "gold"));
    }

    private static String mobile(Call c) {
        String m = c.opt("mobile");
        if (!m.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        return m;
    }

    private static Reply sendSms(Call c, String purpose) {
        String mobile = mobile(c);
        boolean known = c.store.userByMobile(mobile) != null;
        if (purpose.equals("reg") && known) throw new Fail("该手机号已注册");
        if (purpose.equals("pwd") && !known) throw new Fail("该手机号未注册");
        Store.Sms s = new Store.Sms();
        s.code = c.store.sixDigits();
        s.expires = System.currentTimeMillis() + SMS_VALID_MS;
        c.store.sms.put(purpose + ":" + mobile, s);
        c.store.lastSms.put(mobile, s.code);
        // No text message goes out here: the code is only printed to standard output and kept in
        // lastSms, where an SMS backend would deliver it to the phone.
        System.out.println("[sms] " + mobile + " -> " + s.code);
        return new Reply("验证码已发送", null);
    }

    private static void useSms(Call c, String purpose, String mobile) {
        String code = c.need("code", "请输入验证码");
        Store.Sms s = c.store.sms.get(purpose + ":" + mobile);
        if (s == null || !s.code.equals(code)) throw new Fail("验证码错误");
        if (s.expires < System.currentTimeMillis()) throw new Fail("验证码已过期");
        c.store.sms.remove(purpose + ":" + mobile);
    }

    private static String newPassword(Call c, String key, String confirmKey) {
        String p = c.need(key, "请输入密码");
        if (!p.equals(c.opt(confirmKey))) throw new Fail("两次密码不一致");
        return p;
    }

    private static Reply reg(Call c) {
        if (c.opt("mobile").isEmpty()) {
            // The agreement fetch posts only data_time.
            return new Reply("获取成功", "用户协议：本应用为本地商家与商城提供服务，请遵守相关规定。");
        }
        String mobile = mobile(c);
        if (c.store.userByMobile(mobile) != null) throw new Fail("该手机号已注册");
        String password = newPassword(c, "password", "password_confirm");
        Store.User inviter = c.store.userByInvitation(c.need("invitation_code", "请输入邀请码"));
        if (inviter == null) throw new Fail("邀请码不存在");
        useSms(c, "reg", mobile);
        Store.User u = new Store.User();
        u.id = c.store.newId();
        u.mobile = mobile;
        u.password = password;
        u.inviter_id = inviter.id;
        int code = 100001;
        while (c.store.userByInvitation(String.valueOf(code)) != null) code++;
        u.invitation_code = String.valueOf(code);
        u.vip_days = c.store.regVipDays;
        u.nickname = "用户" + mobile.substring(7);
        u.avatar = "avatar";
        u.ctime = Store.now();
        u.page_key = c.store.randomHex(8);
        c.store.users.add(u);
        return new Reply("注册成功", String.valueOf(u.vip_days));
    }

    private static Reply login(Call c) {
        Store.User u = c.store.userByMobile(c.need("mobile", "请输入手机号"));
        if (u == null || !u.password.equals(c.opt("password"))) throw new Fail("手机号或密码错误");
        if (u.token == null) u.token = c.store.randomHex(16);
        return new Reply("登录成功", obj("mobile", u.mobile, "token", u.token));
    }

    private static Reply forgetPwd(Call c) {
        String mobile = mobile(c);
        Store.User u = c.store.userByMobile(mobile);
        if (u == null) throw new Fail("该手机号未注册");
        String password = newPassword(c, "password", "password_confirm");
        useSms(c, "pwd", mobile);
        u.password = password;
        return new Reply("修改成功", null);
    }

    static Map<String, Object> userInfo(Call c, Store.User u) {
        int friends = 0;
        for (Store.User f : c.store.users) if (f.inviter_id == u.id) friends++;
        Map<String, Object> m = obj(
                "mobile", u.mobile,
                "sex", 0,
                "is_shop", u.is_shop,
                "avatar", c.img(u.avatar == null ? "avatar" : u.avatar),
                "balance", Store.money(u.balance),
                "integral", u.integral,
                "gold_grain", Store.gold(u.gold_grain),
                "friends_num", friends,
                "invitation_code", u.invitation_code,
                "invitation_state", u.invitation_state,
                "secondary_password", u.pay_password == null ? 0 : 1,
                "invitation_url", c.base + "page/invite/" + u.page_key,
                "profit_url", c.base + "page/profit/" + u.page_key,
                "money_url", c.base + "page/money/" + u.page_key,
                "integral_url", c.base + "page/integral/" + u.page_key,
                "user_gold_log", c.base + "page/gold",
                "user_withdrawal_log_url", c.base + "page/withdrawals",
                "wechat_url", c.img("wechat_" + u.invitation_code),
                "guanyu_url", c.base + "page/article/about",
                "fuwu_url", c.base + "page/article/service",
                "yinsi_url", c.base + "page/article/privacy");
        if (u.user_card != null) m.put("user_card", obj("name", u.user_card.name, "account", u.user_card.account));
        if (u.user_bank != null) {
            m.put("user_bank", obj("username", u.user_bank.username, "bank_card_number", u.user_bank.bank_card_number,
                    "bank_of_deposit", u.user_bank.bank_of_deposit));
        }
        return m;
    }

    private static Reply createSecondaryPassword(Call c) {
        Store.User u = c.user();
        if (u.pay_password != null) throw new Fail("支付密码已设置");
        u.pay_password = newPassword(c, "secondary_password", "secondary_password_confirm");
        return new Reply("创建成功", null);
    }

    private static Reply updateSecondaryPassword(Call c) {
        Store.User u = c.user();
        if (u.pay_password == null) throw new Fail("请先设置支付密码");
        if (!u.pay_password.equals(c.opt("old_secondary_password"))) throw new Fail("原支付密码错误");
        u.pay_password = newPassword(c, "secondary_password", "secondary_password_confirm");
        return new Reply("修改成功", null);
    }

    /** Stands in for the Alipay code exchange: a stable user id derived from the auth code. */
    private static Reply accessToken(Call c) {
        String code = c.need("auth_code", "授权失败");
        // Alipay's own exchange calls its gateway and accepts each auth code only once. Here no
        // call is made, and the same code always maps to the same 16-digit id: "2088" followed by
        // 12 digits taken from the MD5.
        String id = "2088" + String.format("%012d",
                Long.parseLong(ShopServer.md5(code).substring(0, 12), 16) % 1000000000000L);
        return new Reply("授权成功", obj("user_id", id)).with("user_id", id);
    }

    private static Reply bindAlipay(Call c) {
        Store.User u = c.user();
        Store.Card card = new Store.Card();
        card.name = c.need("username", "请输入真实姓名");
        card.account = c.need("account", "请输入支付宝账号");
        card.alipay_user_id = c.need("alipay_user_id", "请先完成支付宝授权");
        u.user_card = card;
        return new Reply("绑定成功", null);
    }

    private static Reply friendList(Call c) {
        Store.User u = c.user();
        List<Object> list = new ArrayList<>();
        List<Store.User> friends = new ArrayList<>();
        for (Store.User f : c.store.users) if (f.inviter_id == u.id) friends.add(0, f);
        for (Store.User f : c.page(friends)) {
            String nick = f.nickname == null ? "" : f.nickname;
            list.add(obj("mobile", f.mobile, "ctime", f.ctime,
                    "wechat_name", Base64.getEncoder().encodeToString(nick.getBytes(StandardCharsets.UTF_8)),
                    "wechat_img", c.img(f.avatar == null ? "avatar" : f.avatar)));
        }
        return new Reply("获取成功", list);
    }

    /**
     * withdrawalApply (asset money) and shopGoldWithdrawal (asset gold). type 1 = the user's own balance
     * or gold beans, type 2 = the merchant's shop. Creates a pending record; money moves to frozen.
     */
    private static Reply withdraw(Call c, String asset) {
        Store.User u = c.user();
        int type = c.intOr("type", 1);
        Store.Shop shop = null;
        if (type == 2) {
            shop = c.store.shopOf(u);
            if (shop == null) throw new Fail("您还不是商家");
        } else if (type != 1) {
            throw new Fail("提现类型错误");
        }
        int method = c.intOr("withdrawal_method", 1);
        String account;
        if (method == 3) {
            if (type != 2) throw new Fail("个人提现仅支持支付宝");
            if (u.user_bank == null) throw new Fail("请先绑定银行卡");
            account = u.user_bank.bank_card_number;
        } else {
            if (u.user_card == null) throw new Fail("请先绑定支付宝");
            method = 1;
            account = u.user_card.account;
        }
        BigDecimal money = c.amount("money");
        c.checkPayPassword(u, "secondary_password");
        if (!c.opt("secondary_password").equals(c.opt("secondary_password_confirm"))) throw new Fail("两次密码不一致");
        String shown;
        if (asset.equals("money")) {
            BigDecimal has = shop == null ? u.balance : shop.available_amount;
            if (money.compareTo(has) > 0) throw new Fail("余额不足");
            if (shop == null) {
                u.balance = u.balance.subtract(money);
                u.frozen = u.frozen.add(money);
                c.store.log("money", u.id, 0, "提现申请", "-" + Store.money(money));
            } else {
                shop.available_amount = shop.available_amount.subtract(money);
                shop.frozen_amount = shop.frozen_amount.add(money);
                c.store.log("shop_flow", 0, shop.id, "提现申请", "-" + Store.money(money));
            }
            shown = Store.money(money);
        } else {
            BigDecimal has = shop == null ? u.gold_grain : shop.gold_grain;
            if (money.compareTo(has) > 0) throw new Fail("余额不足");
            if (shop == null) {
                u.gold_grain = u.gold_grain.subtract(money);
                c.store.log("gold", u.id, 0, "黄金豆提现", "-" + Store.gold(money));
            } else {
                shop.gold_grain = shop.gold_grain.subtract(money);
                c.store.log("shop_gold", 0, shop.id, "黄金豆提现", "-" + Store.gold(money));
            }
            shown = Store.gold(money);
        }
        Store.Withdrawal w = new Store.Withdrawal();
        w.id = c.store.newId();
        w.user_id = u.id;
        w.shop_id = shop == null ? 0 : shop.id;
        w.type = type;
        w.method = method;
        w.asset = asset;
        w.account = account;
        w.amount = shown;
        w.status = "审核中";
        w.create_time = Store.now();
        c.store.withdrawals.add(w);
        return new Reply("申请成功", null);
    }
}
