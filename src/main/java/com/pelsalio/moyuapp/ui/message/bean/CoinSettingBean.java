/*
 * Pairs an int host id with a coin setting held as a double, through plain accessors that check
 * neither value.
 */
package com.pelsalio.moyuapp.ui.message.bean;

public class CoinSettingBean {

    private int host_id;
    private double coin_setting;

    public int getHost_id() {
        return host_id;
    }

    public void setHost_id(int host_id) {
        this.host_id = host_id;
    }

    public double getCoin_setting() {
        return coin_setting;
    }

    public void setCoin_setting(double coin_setting) {
        this.coin_setting = coin_setting;
    }
}
