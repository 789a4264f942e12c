package com.calbeza.sharedresources.error;

/**
 * Error codes the app shows an error for. Codes come from the servers' "E.C", from auth errors and
 * from broadcasts. 2 and 5 are the API's unauthenticated and validation codes, 3 is the parse
 * error of the content parsers (6, the upgrade, is handled before it gets here). The numbers of
 * the app-only codes are not given by the servers; they sit above the auth codes so that no auth
 * error turns into one of them.
 */
public enum AppErrorCode {

    UNAUTHENTICATED(2),
    SYSTEM_ERROR(3),
    PARAMETER_VALIDATION_FAILED(5),
    SHOW_HOLDING_PAGE(100),
    AD_1_ERROR(101),
    LOCATION_NOT_PERMITTED(102),
    LOCATION_ACCESS_DENIED(103),
    LOCATION_NOT_FOUND(104);

    private final int code;

    AppErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * An unknown code gives SYSTEM_ERROR, never null.
     */
    public static AppErrorCode get(int code) {
        for (AppErrorCode errorCode : values()) {
            if (errorCode.code == code) {
                return errorCode;
            }
        }
        return SYSTEM_ERROR;
    }

    public static boolean isAppErrorCode(AppError error) {
        if (error != null) {
            for (AppErrorCode errorCode : values()) {
                if (errorCode.code == error.getCode()) {
                    return true;
                }
            }
        }
        return false;
    }
}
