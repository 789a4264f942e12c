/*
 * Carries the numeric code of an AppErrorCode together with a message and a stack-trace text, and
 * round-trips them through a Parcel. writeToParcel and the private Parcel constructor must keep
 * the same order: int code, then message, then stack trace. If the order differs, values are read
 * into the wrong fields.
 */
package com.calbeza.sharedresources.error;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An error to show, sent between components as a Parcelable (e.g. the "apiError" broadcast).
 */
public class AppError implements Parcelable {

    private final int code;
    private final String message;
    private final String stackTrace;

    public AppError(AppErrorCode code, String message, String stackTrace) {
        // Only the int is kept, and the enum itself is never parcelled. AppErrorCode.get turns the
        // number back into an enum and maps any unknown number to SYSTEM_ERROR.
        this.code = code.getCode();
        this.message = message;
        this.stackTrace = stackTrace;
    }

    private AppError(Parcel in) {
        code = in.readInt();
        message = in.readString();
        stackTrace = in.readString();
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getStackTrace() {
        return stackTrace;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(message);
        dest.writeString(stackTrace);
    }

    public static final Creator<AppError> CREATOR = new Creator<AppError>() {
        @Override
        public AppError createFromParcel(Parcel in) {
            return new AppError(in);
        }

        @Override
        public AppError[] newArray(int size) {
            return new AppError[size];
        }
    };
}
