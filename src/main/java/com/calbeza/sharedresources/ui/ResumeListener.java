/*
 * Single no-argument callback; ResumeEvent carries an instance of it.
 */
package com.calbeza.sharedresources.ui;

public interface ResumeListener {
     void onResume();
}
