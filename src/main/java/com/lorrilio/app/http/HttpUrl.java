/*
 * Builds every endpoint address once, when the class is first loaded, by appending a path to API,
 * which is BASE plus "api/". Callers read the public static fields; nothing here sends a request.
 */
package com.lorrilio.app.http;

/**
 * Every server address the app posts to. All are built from one base address, the system property
 * "shop.server", which points at the shop server on this machine unless it is set otherwise.
 */
public class HttpUrl {
    /**
     * Read from the shop.server system property at class load, so that property must be set before
     * HttpUrl is first touched. The value must end with "/": "api/" is appended directly, so a
     * base without it runs host and path together. Not final, but reassigning it later changes no
     * address, since API and every field below were already computed from the old value.
     */
    public static String BASE = System.getProperty("shop.server", "http://127.0.0.1:8686/");
    private static final String API = BASE + "api/";

    /**
     * Each field is the endpoint name appended to API, so access_token is BASE +
     * "api/access_token"; the fields are not final, so any code may replace one.
     */
    public static String access_token = API + "access_token";
    public static String addAddress = API + "addAddress";
    public static String addCart = API + "addCart";
    public static String addressList = API + "addressList";
    public static String bindAlipay = API + "bindAlipay";
    public static String cartBuy = API + "cartBuy";
    public static String cartDel = API + "cartDel";
    public static String cartList = API + "cartList";
    public static String category = API + "category";
    public static String cityList = API + "cityList";
    public static String classList = API + "classList";
    public static String confirmGroupOrder = API + "confirmGroupOrder";
    public static String createOrder = API + "createOrder";
    public static String createSecondaryPassword = API + "createSecondaryPassword";
    public static String delAddress = API + "delAddress";
    public static String editAddress = API + "editAddress";
    public static String forget_pwd = API + "forget_pwd";
    public static String friendList = API + "friendList";
    public static String getHotShopList = API + "getHotShopList";
    public static String getNewShopList = API + "getNewShopList";
    public static String getShopByCode = API + "getShopByCode";
    public static String goldOrderPay = API + "goldOrderPay";
    public static String goodsDetail = API + "goodsDetail";
    public static String goodsList = API + "goodsList";
    public static String home_img = API + "home_img";
    public static String integralOrderPay = API + "integralOrderPay";
    public static String login = API + "login";
    public static String nowBuy = API + "nowBuy";
    public static String orderCancel = API + "orderCancel";
    public static String orderConfirm = API + "orderConfirm";
    public static String orderDelete = API + "orderDelete";
    public static String orderList = API + "orderList";
    public static String reg = API + "reg";
    public static String scan_pay = API + "scan_pay";
    public static String shopGoldWithdrawal = API + "shopGoldWithdrawal";
    public static String shopIndex = API + "shopIndex";
    public static String shopList = API + "shopList";
    public static String sms_pwd = API + "sms_pwd";
    public static String sms_reg = API + "sms_reg";
    public static String updateSecondaryPassword = API + "updateSecondaryPassword";
    public static String userInfo = API + "userInfo";
    public static String withdrawalApply = API + "withdrawalApply";
    /**
     * Out of alphabetical order; order has no effect, since each address is read by field name.
     */
    public static String shopDetail = API + "shopDetail";
    public static String orderDetail = API + "orderDetail";
    public static String orderPay = API + "orderPay";
}
