/*
 * Declares the one method through which callers obtain a FragmentActivity.
 */
package com.calbeza.sharedresources;

import android.support.v4.app.FragmentActivity;

public interface ActivityProvider {

    FragmentActivity getActivity();

}
