package com.calbeza.sharedresources.ui;

import android.content.DialogInterface;

/**
 * Receive and handle dialog interface dismiss events, see: {@link DialogInterface.OnDismissListener}
 */
public interface DialogDismissListener {
     /**
      * Called with the dialog that was dismissed.
      */
     void onDismiss(DialogInterface dialog);
}
