package com.pelsalio.moyuapp.ui.me.bean;

/**
 * One call price option of user/coin/set_detail; selected 1 = the user's current price.
 */
public class ChargeSettingBean {
    private String text;
    private String sub_text;
    private int selected;
    private double coin;

    public String getText() {
        return text;
    }

    public String getSub_text() {
        return sub_text;
    }

    public int getSelected() {
        return selected;
    }

    public double getCoin() {
        return coin;
    }
}
