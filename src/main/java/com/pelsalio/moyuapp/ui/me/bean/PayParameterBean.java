/*
 * Carries the pay parameters for either Alipay or WeChat Pay: Alipay takes one order string,
 * WeChat Pay the fields of WechatpayInfoBean.
 */
package com.pelsalio.moyuapp.ui.me.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of coin/order/create: what the chosen pay channel's SDK needs.
 */
public class PayParameterBean {
    /** Alipay order string. */
    private String alipay_info;
    private WechatpayInfoBean wechatpay_info;

    public String getAlipay_info() {
        return alipay_info;
    }

    public WechatpayInfoBean getWechatpay_info() {
        return wechatpay_info;
    }

    public static class WechatpayInfoBean {
        private String appid;
        private String partnerid;
        private String prepayid;
        /**
         * package is a Java keyword, so the field is named packageX and SerializedName maps the
         * JSON key "package" to it.
         */
        @SerializedName("package")
        private String packageX;
        private String noncestr;
        private long timestamp;
        private String sign;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
