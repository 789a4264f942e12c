/*
 * Callback with no arguments, run by BaseDialogFragment.onDismiss when its dialog is dismissed.
 */
package com.calbeza.sharedresources;

public interface DismissListener
{
    void onDismiss();
}
