package com.galvotor;

/**
 * An error code with its message, passed to the ad and video listeners. 1000 is no network, 1001
 * no ad to show, 3001 an unknown error.
 */
public class CarpError {
    public static final CarpError NETWORK_ZC_ERROR = new CarpError(1000, "Network Error");
    public static final CarpError NO_FILL_ZC_ERROR = new CarpError(1001, "No Fill");
    public static final CarpError UNKNOW_ZC_ERROR = new CarpError(3001, "Unknown Error");

    private final int errorCode;
    private final String errorMessage;

    public CarpError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
