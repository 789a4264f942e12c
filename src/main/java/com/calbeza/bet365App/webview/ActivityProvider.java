/*
 * Declares one method that hands back the Activity a caller should act on.
 */
package com.calbeza.bet365App.webview;

import android.app.Activity;

public interface ActivityProvider {

	Activity getActivity();
}
