package com.pelsalio.moyuapp.ui.me.bean;

import java.util.Map;

/**
 * The map PayTask.payV2 answers: resultStatus and result (memo is not read).
 */
public class ZhiFuBaoPayResult {
    private String resultStatus;
    private String result;

    public ZhiFuBaoPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
