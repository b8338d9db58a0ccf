/*
 * Holds one merchant record: an id and a type, the shop name, three amount fields and five further
 * strings. Each field has a getter and a setter, and toString prints all eleven. The amounts are
 * Strings, so a value like "100.50" is passed on as text, and any sum or comparison needs parsing
 * first.
 */
package com.lorrilio.app.bean;

public class MerchantsBean {
    private int id;
    private int type;
    private String shop_name;
    /**
     * The three amounts are independent strings, and nothing keeps total_amount equal to
     * available_amount plus frozen_amount. For example, "100", "60" and "30" are all stored
     * exactly as given.
     */
    private String total_amount;
    private String available_amount;
    private String frozen_amount;

    /**
     * These five strings are stored and returned unchanged, and no format is checked, including
     * whether a value is a valid URL.
     */
    private String shop_profit_url;
    private String withdrawal_log_url;
    private String shop_gold_log;
    private String gold_grain;
    private String shop_group_order_list;

    @Override
    public String toString() {
        // Prints all eleven fields in declaration order and quotes every String, so a null
        // shop_name appears as shop_name='null'.
        return "MerchantsBean{" +
                "id=" + id +
                ", type=" + type +
                ", shop_name='" + shop_name + '\'' +
                ", total_amount='" + total_amount + '\'' +
                ", available_amount='" + available_amount + '\'' +
                ", frozen_amount='" + frozen_amount + '\'' +
                ", shop_profit_url='" + shop_profit_url + '\'' +
                ", withdrawal_log_url='" + withdrawal_log_url + '\'' +
                ", shop_gold_log='" + shop_gold_log + '\'' +
                ", gold_grain='" + gold_grain + '\'' +
                ", shop_group_order_list='" + shop_group_order_list + '\'' +
                '}';
    }

    public String getShop_group_order_list() {
        return shop_group_order_list;
    }

    public void setShop_group_order_list(String shop_group_order_list) {
        this.shop_group_order_list = shop_group_order_list;
    }

    public String getGold_grain() {
        return gold_grain;
    }

    public void setGold_grain(String gold_grain) {
        this.gold_grain = gold_grain;
    }

    public String getShop_gold_log() {
        return shop_gold_log;
    }

    public void setShop_gold_log(String shop_gold_log) {
        this.shop_gold_log = shop_gold_log;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    /**
     * type is an int with no range check, so setType stores any value, including 0 or a negative
     * number.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getAvailable_amount() {
        return available_amount;
    }

    public void setAvailable_amount(String available_amount) {
        this.available_amount = available_amount;
    }

    public String getFrozen_amount() {
        return frozen_amount;
    }

    public void setFrozen_amount(String frozen_amount) {
        this.frozen_amount = frozen_amount;
    }

    public String getShop_profit_url() {
        return shop_profit_url;
    }

    public void setShop_profit_url(String shop_profit_url) {
        this.shop_profit_url = shop_profit_url;
    }

    public String getWithdrawal_log_url() {
        return withdrawal_log_url;
    }

    public void setWithdrawal_log_url(String withdrawal_log_url) {
        this.withdrawal_log_url = withdrawal_log_url;
    }
}
