/*
 * Splits Alipay's raw result string into its resultStatus, result and memo parts, plus the
 * key-value pairs inside result. The raw text is a ';'-separated list such as
 * resultStatus={9000};memo={};result={a=1&b=2}, and extractValue reads each entry's value between
 * its braces. Any part missing from the string stays null, and an empty or null string leaves all
 * of them null.
 */
package cn.com.calvelor.www.recharge;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    private Map<String, String> params = new HashMap<String, String>();

    public PayResult(String rawResult) {
        if (!TextUtils.isEmpty(rawResult)) {
            String[] resultParams = rawResult.split(";");
            for (String resultParam : resultParams) {

                if (resultParam.startsWith("resultStatus")) {
                    resultStatus = extractValue(resultParam, "resultStatus");
                }

                // The '=' keeps this test from also matching the resultStatus entry, which starts
                // with "result" too.
                if (resultParam.startsWith("result=")) {
                    result = extractValue(resultParam, "result");

                    parseParams(result);
                }

                if (resultParam.startsWith("memo")) {
                    memo = extractValue(resultParam, "memo");
                }
            }
        }
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    /**
     * Takes the text between key={ and the last '}' of the entry; for memo={ok} it returns ok.
     */
    private String extractValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    private void parseParams(String rawResult) {
        if (!TextUtils.isEmpty(rawResult)) {
            String[] resultParams = rawResult.split("&");
            for (String resultParam : resultParams) {
                // Limit 2 keeps any '=' inside a value, so sign=ab= maps sign to ab=; a pair
                // without '=' maps to an empty string, and a repeated key keeps its last value.
                String[] keyValue = resultParam.split("=", 2);
                params.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
            }
        }
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getFiled(String key) {
        return params.get(key);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
