// Stand-in for the Sigmob ad SDK (com.sigmob): an error handed to a load or play callback.
package com.sigmob.windad;

public class WindAdError {

    private final int errorCode;
    private final String message;

    public WindAdError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "WindAdError{errorCode=" + errorCode + ", message=" + message + "}";
    }
}
