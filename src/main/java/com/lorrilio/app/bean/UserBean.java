/*
 * Holds one user's profile as plain fields: contact and display data, balance and integral
 * figures, several strings with url names, invitation and friend counts, and two nested records,
 * ZFB and UserBank. Every field has a getter and a setter, and toString prints all of them except
 * gold_grain and user_gold_log. Both nested classes are inner rather than static, so each instance
 * is created through an enclosing UserBean, as in user.new ZFB().
 */
package com.lorrilio.app.bean;

public class UserBean {

    private String mobile;
    private int sex;
    /**
     * is_shop is stored as text, unlike sex and invitation_state, which are ints, so any test on
     * it compares strings.
     */
    private String is_shop;
    private String avatar;
    /**
     * balance stays a String while integral below is a float, so the two need different handling
     * when they are shown or summed.
     */
    private String balance;
    private String invitation_code;
    private String invitation_url;


    private String profit_url;
    private String money_url;

    private String wechat_openid;
    private int secondary_password;

    /**
     * A float keeps about seven significant digits, so 1234567.89 is stored as 1234567.875 and
     * prints as 1234567.9 in toString.
     */
    private float integral;
    private String integral_url;

    private String wechat_url;

    private String guanyu_url;
    private String fuwu_url;
    private String yinsi_url;

    private String user_withdrawal_log_url;

    /**
     * invitation_state and friends_num start at 0, and their setters accept any int, negative
     * values included.
     */
    private int invitation_state;
    private int friends_num;

    /**
     * user_card and user_bank stay null until set, and toString then prints them as user_card=null
     * and user_bank=null.
     */
    private ZFB user_card;

    private UserBank user_bank;

    /**
     * These two fields are left out of toString, so they never appear in its output.
     */
    private String gold_grain;
    private String user_gold_log;

    public String getGold_grain() {
        return gold_grain;
    }

    /**
     * Stores and returns the string as given; MerchantsBean has a gold_grain field with the same
     * name and type.
     */
    public void setGold_grain(String gold_grain) {
        this.gold_grain = gold_grain;
    }

    public String getUser_gold_log() {
        return user_gold_log;
    }

    public void setUser_gold_log(String user_gold_log) {
        this.user_gold_log = user_gold_log;
    }

    @Override
    public String toString() {
        // Quotes Strings but not numbers or nested objects, so an unset integral prints as
        // integral=0.0. Set nested objects print through their own toString.
        return "UserBean{" +
                "mobile='" + mobile + '\'' +
                ", sex=" + sex +
                ", is_shop='" + is_shop + '\'' +
                ", avatar='" + avatar + '\'' +
                ", balance='" + balance + '\'' +
                ", invitation_code='" + invitation_code + '\'' +
                ", invitation_url='" + invitation_url + '\'' +
                ", profit_url='" + profit_url + '\'' +
                ", money_url='" + money_url + '\'' +
                ", wechat_openid='" + wechat_openid + '\'' +
                ", secondary_password=" + secondary_password +
                ", integral=" + integral +
                ", integral_url='" + integral_url + '\'' +
                ", wechat_url='" + wechat_url + '\'' +
                ", guanyu_url='" + guanyu_url + '\'' +
                ", fuwu_url='" + fuwu_url + '\'' +
                ", yinsi_url='" + yinsi_url + '\'' +
                ", user_withdrawal_log_url='" + user_withdrawal_log_url + '\'' +
                ", invitation_state=" + invitation_state +
                ", friends_num=" + friends_num +
                ", user_card=" + user_card +
                ", user_bank=" + user_bank +
                '}';
    }

    public float getIntegral() {
        return integral;
    }

    public void setIntegral(float integral) {
        this.integral = integral;
    }

    public String getIntegral_url() {
        return integral_url;
    }

    public void setIntegral_url(String integral_url) {
        this.integral_url = integral_url;
    }

    public UserBank getUser_bank() {
        return user_bank;
    }

    public void setUser_bank(UserBank user_bank) {
        this.user_bank = user_bank;
    }

    public String getGuanyu_url() {
        return guanyu_url;
    }

    public void setGuanyu_url(String guanyu_url) {
        this.guanyu_url = guanyu_url;
    }

    public String getFuwu_url() {
        return fuwu_url;
    }

    public void setFuwu_url(String fuwu_url) {
        this.fuwu_url = fuwu_url;
    }

    public String getYinsi_url() {
        return yinsi_url;
    }

    public void setYinsi_url(String yinsi_url) {
        this.yinsi_url = yinsi_url;
    }

    public String getUser_withdrawal_log_url() {
        return user_withdrawal_log_url;
    }

    public void setUser_withdrawal_log_url(String user_withdrawal_log_url) {
        this.user_withdrawal_log_url = user_withdrawal_log_url;
    }

    public String getWechat_openid() {
        return wechat_openid;
    }

    public void setWechat_openid(String wechat_openid) {
        this.wechat_openid = wechat_openid;
    }

    public int getSecondary_password() {
        return secondary_password;
    }

    public void setSecondary_password(int secondary_password) {
        this.secondary_password = secondary_password;
    }


    public String getIs_shop() {
        return is_shop;
    }

    public void setIs_shop(String is_shop) {
        this.is_shop = is_shop;
    }

    public String getWechat_url() {
        return wechat_url;
    }

    public void setWechat_url(String wechat_url) {
        this.wechat_url = wechat_url;
    }

    public ZFB getUser_card() {
        return user_card;
    }

    public String getMoney_url() {
        return money_url;
    }

    public void setMoney_url(String money_url) {
        this.money_url = money_url;
    }

    public String getProfit_url() {
        return profit_url;
    }

    public void setProfit_url(String profit_url) {
        this.profit_url = profit_url;
    }

    /**
     * Stores the given ZFB as it is; one created through a different UserBean instance is still
     * accepted, since the field type is just ZFB.
     */
    public void setUser_card(ZFB user_card) {
        this.user_card = user_card;
    }

    public String getInvitation_url() {
        return invitation_url;
    }

    public int getInvitation_state() {
        return invitation_state;
    }

    public void setInvitation_state(int invitation_state) {
        this.invitation_state = invitation_state;
    }

    public void setInvitation_url(String invitation_url) {
        this.invitation_url = invitation_url;
    }

    public int getFriends_num() {
        return friends_num;
    }

    public void setFriends_num(int friends_num) {
        this.friends_num = friends_num;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getInvitation_code() {
        return invitation_code;
    }

    public void setInvitation_code(String invitation_code) {
        this.invitation_code = invitation_code;
    }


    /**
     * Inner class holding a name and an account. Because it is non-static, it keeps a hidden
     * reference to the UserBean it was created from and needs one to be constructed.
     */
    public class ZFB {
        private String name;
        private String account;

        @Override
        public String toString() {
            // Quotes both fields, so an unset account prints as account='null'.
            return "ZFB{" +
                    "name='" + name + '\'' +
                    ", account='" + account + '\'' +
                    '}';
        }

        public String getAccount() {
            return account;
        }

        public void setAccount(String account) {
            this.account = account;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }

    /**
     * Inner class for bank details. Like ZFB it is non-static, so creating one requires an
     * enclosing UserBean instance.
     */
    public class UserBank {
        private String username;
        private String bank_card_number;
        private String bank_of_deposit;

        @Override
        public String toString() {
            // All three fields are Strings and are printed quoted, so a card number that starts
            // with zeros, such as "0012", keeps them exactly as given.
            return "UserBank{" +
                    "username='" + username + '\'' +
                    ", bank_card_number='" + bank_card_number + '\'' +
                    ", bank_of_deposit='" + bank_of_deposit + '\'' +
                    '}';
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getBank_card_number() {
            return bank_card_number;
        }

        public void setBank_card_number(String bank_card_number) {
            this.bank_card_number = bank_card_number;
        }

        public String getBank_of_deposit() {
            return bank_of_deposit;
        }

        public void setBank_of_deposit(String bank_of_deposit) {
            this.bank_of_deposit = bank_of_deposit;
        }
    }
}
