package com.pelsalio.moyuapp.ui.me.bean;

import java.util.Map;

/**
 * The map PayTask.payV2 answers: resultStatus, result, memo.
 */
public class ZhiFuBaoPayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public ZhiFuBaoPayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
