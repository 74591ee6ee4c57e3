/*
 * Payment check result: a status code, the paid amount as text and a status description.
 */
package com.pelsalio.moyuapp.ui.me.bean;

/**
 * Answer of coin/order/check: status 1 = paid.
 */
public class PayResultBean {
    private int status;
    private String pay_money;
    private String status_desc;

    public int getStatus() {
        return status;
    }

    public String getPay_money() {
        return pay_money;
    }

    public String getStatus_desc() {
        return status_desc;
    }
}
