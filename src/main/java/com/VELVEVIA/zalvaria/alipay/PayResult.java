/*
 * Splits an Alipay result string at ';' and stores the braced value of each resultStatus, result
 * and memo part. A getter returns null for a part that never appeared.
 */
package com.VELVEVIA.zalvaria.alipay;

/**
 * The raw answer of an Alipay payment, "resultStatus={..};memo={..};result={..}", split into its
 * parts. A resultStatus of 9000 means paid.
 */
public class PayResult {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        String[] parts = rawResult.split(";");
        for (String part : parts) {
            if (part.startsWith("resultStatus")) {
                resultStatus = getValue(part, "resultStatus");
            }
            // The test is "result=" and not "result", because "resultStatus" also starts with
            // "result"; the shorter test would let the status part overwrite result.
            if (part.startsWith("result=")) {
                result = getValue(part, "result");
            }
            if (part.startsWith("memo")) {
                memo = getValue(part, "memo");
            }
        }
    }

    /** The text between the braces of "key={...}". */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        // Everything between the first "key={" and the last '}' of the part is returned, so
        // "memo={ok}" gives "ok". A part with no '}' makes substring throw.
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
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
