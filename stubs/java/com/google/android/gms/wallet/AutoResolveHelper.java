package com.google.android.gms.wallet;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.lang.reflect.Method;

/**
 * Stand-in for Google Pay's AutoResolveHelper (play-services-wallet, not served). With no payment
 * sheet to show, resolveTask hands the finished task's outcome straight back to the activity as
 * onActivityResult(requestCode, RESULT_CANCELED, null) for a cancelled task, or result code 1
 * (error) otherwise, on the main thread. No result is ever RESULT_OK.
 */
public final class AutoResolveHelper {
    public static final int RESULT_ERROR = 1;

    public static Status getStatusFromIntent(Intent data) {
        return new Status(CommonStatusCodes.ERROR);
    }

    public static <T> void resolveTask(Task<T> task, final Activity activity, final int requestCode) {
        task.addOnCompleteListener(new OnCompleteListener<T>() {
            @Override
            public void onComplete(Task<T> finished) {
                int resultCode = finished.isCanceled() ? Activity.RESULT_CANCELED : RESULT_ERROR;
                try {
                    // onActivityResult is protected in Activity
                    Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onResult.setAccessible(true);
                    onResult.invoke(activity, requestCode, resultCode, null);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
