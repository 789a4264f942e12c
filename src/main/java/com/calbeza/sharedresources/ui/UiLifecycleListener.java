/*
 * Joins the dismiss and resume callbacks so one object can receive both.
 */
package com.calbeza.sharedresources.ui;

public interface UiLifecycleListener extends DialogDismissListener, ResumeListener {
}
