/*
 * In this stub, it holds three constructor values unchanged, and dump joins them, printing null as
 * "null".
 */
package com.samsung.android.sdk.iap.lib.vo;

/** Stand-in for Samsung IAP's ErrorVo (not served): error code 0 means the request succeeded. */
public class ErrorVo {
    private final int errorCode;
    private final String errorString;
    private final String extraString;

    public ErrorVo(int errorCode, String errorString, String extraString) {
        this.errorCode = errorCode;
        this.errorString = errorString;
        this.extraString = extraString;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorString() {
        return errorString;
    }

    public String getExtraString() {
        return extraString;
    }

    public String dump() {
        return "errorCode: " + errorCode + " errorString: " + errorString + " extraString: " + extraString;
    }
}
