/*
 * Carries one goods record as plain mutable fields, each with a getter and a setter, plus a
 * toString that prints them all. The prices and pay_integral are Strings, so any arithmetic on
 * them needs parsing first; ids, counts and flags are ints. The three nested lists hold
 * GoodsSlide, GoodsSpec and GoodsSpecPrice entries, and the bean keeps no rule tying spec_type or
 * is_single to what those lists contain.
 */
package com.lorrilio.app.bean;

import java.util.List;

public class GoodsDetailsBean {
    private int id;
    private int cat_id;
    private String title;
    private String subtitle;
    private int sales;
    /**
     * Stored as text, so a value such as "99.00" reaches callers unchanged; comparing it with
     * price means parsing both to numbers first.
     */
    private String markey_price;
    private String price;
    private String keywords;
    private String info_url;
    private String url;
    private int is_free;
    private int stock;
    private int spec_type;
    /**
     * These list fields start as null, not empty, until a setter runs, so code that iterates them
     * must check for null.
     */
    private List<GoodsSlide> slide;
    private List<GoodsSpec> spec;
    private List<GoodsSpecPrice> spec_price;

    private int is_single;

    private String gg_info;

    /**
     * Holds plain strings rather than beans and is null until setCommentList is called.
     */
    private List<String> commentList;

    /**
     * Kept as a String, the same type GoodsSpecPrice and PayOkBean use for this name, while
     * UserBean's integral is a float, so moving a value between them needs a conversion.
     */
    private String pay_integral; //积分
    private int payment_type;

    @Override
    public String toString() {
        // Prints all 21 fields and wraps every String in single quotes except gg_info, so a null
        // title shows as title='null' while a null gg_info shows as gg_info=null. The lists print
        // through their own toString.
        return "GoodsDetailsBean{" +
                "id=" + id +
                ", cat_id=" + cat_id +
                ", title='" + title + '\'' +
                ", subtitle='" + subtitle + '\'' +
                ", sales=" + sales +
                ", markey_price='" + markey_price + '\'' +
                ", price='" + price + '\'' +
                ", keywords='" + keywords + '\'' +
                ", info_url='" + info_url + '\'' +
                ", url='" + url + '\'' +
                ", is_free=" + is_free +
                ", stock=" + stock +
                ", spec_type=" + spec_type +
                ", slide=" + slide +
                ", spec=" + spec +
                ", spec_price=" + spec_price +
                ", is_single=" + is_single +
                ", gg_info=" + gg_info +
                ", commentList=" + commentList +
                ", pay_integral='" + pay_integral + '\'' +
                ", payment_type=" + payment_type +
                '}';
    }

    public String getGg_info() {
        return gg_info;
    }

    public void setGg_info(String gg_info) {
        this.gg_info = gg_info;
    }

    public int getIs_single() {
        return is_single;
    }

    public void setIs_single(int is_single) {
        this.is_single = is_single;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPay_integral() {
        return pay_integral;
    }

    public void setPay_integral(String pay_integral) {
        this.pay_integral = pay_integral;
    }

    public int getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(int payment_type) {
        this.payment_type = payment_type;
    }

    public String getInfo_url() {
        return info_url;
    }

    public void setInfo_url(String info_url) {
        this.info_url = info_url;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCat_id() {
        return cat_id;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getSales() {
        return sales;
    }

    public void setSales(int sales) {
        this.sales = sales;
    }

    public String getMarkey_price() {
        return markey_price;
    }

    public void setMarkey_price(String markey_price) {
        this.markey_price = markey_price;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public int getIs_free() {
        return is_free;
    }

    public void setIs_free(int is_free) {
        this.is_free = is_free;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getSpec_type() {
        return spec_type;
    }

    public void setSpec_type(int spec_type) {
        this.spec_type = spec_type;
    }

    public List<GoodsSlide> getSlide() {
        return slide;
    }

    /**
     * Stores the caller's list itself, not a copy, so later edits to that list show up through
     * getSlide and in toString.
     */
    public void setSlide(List<GoodsSlide> slide) {
        this.slide = slide;
    }

    public List<GoodsSpec> getSpec() {
        return spec;
    }

    public void setSpec(List<GoodsSpec> spec) {
        this.spec = spec;
    }

    public List<GoodsSpecPrice> getSpec_price() {
        return spec_price;
    }

    /**
     * Takes the same GoodsSpecPrice type that SelectedSpecBean holds, and keeps the given list
     * reference rather than copying it.
     */
    public void setSpec_price(List<GoodsSpecPrice> spec_price) {
        this.spec_price = spec_price;
    }

    public List<String> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<String> commentList) {
        this.commentList = commentList;
    }
}
