package com.calbeza.sharedresources.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.calbeza.sharedresources.BaseActivity;
import com.calbeza.sharedresources.ui.ResumeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks at the fragments of the current FragmentActivity, so that a screen is tagged only once its
 * fragments have settled.
 */
public class FragmentStateChecker {

    private List<Fragment> getFragments() {
        List<Fragment> fragments = new ArrayList<>();
        FragmentActivity activity = BaseActivity.getFragmentActivityUnsafe();
        if (activity != null) {
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment != null) {
                    fragments.add(fragment);
                }
            }
        }
        return fragments;
    }

    public boolean hasFragments() {
        return !getFragments().isEmpty();
    }

    /**
     * True while no fragment is resumed or visible yet.
     */
    public boolean isAllFragmentsNotReady() {
        for (Fragment fragment : getFragments()) {
            if (fragment.isResumed() || fragment.isVisible()) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when every resumed fragment, and the given listener when it is a fragment, is visible.
     */
    public boolean isAllResumedFragmentsVisible(ResumeListener listener) {
        if (listener instanceof Fragment && !((Fragment) listener).isVisible()) {
            return false;
        }
        for (Fragment fragment : getFragments()) {
            if (fragment.isResumed() && !fragment.isVisible()) {
                return false;
            }
        }
        return true;
    }

    public boolean isAllVisibleFragmentsResumed() {
        for (Fragment fragment : getFragments()) {
            if (fragment.isVisible() && !fragment.isResumed()) {
                return false;
            }
        }
        return true;
    }
}
