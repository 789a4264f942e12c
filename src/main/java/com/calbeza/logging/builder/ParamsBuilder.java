/*
 * Turns a message and optional throwable into the encoded parameter string posted as a log entry.
 */
package com.calbeza.logging.builder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public interface ParamsBuilder {

    String build(@NonNull String message, @Nullable Throwable throwable);

}
