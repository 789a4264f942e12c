/*
 * Connects a CircularLoading to its inner loading layout and detaches it again. The one-argument
 * constructor searches the target view itself. unbind clears the field and works only once; a
 * second call throws IllegalStateException.
 */
package com.calbeza.auth.ui.views;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbeza.auth.AuthResources;

public class CircularLoading_ViewBinding implements Unbinder {
    private CircularLoading target;

    public CircularLoading_ViewBinding(CircularLoading target) {
        this(target, target);
    }

    public CircularLoading_ViewBinding(CircularLoading target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if no view with that id and type exists, so the field is
        // not left null by a successful bind.
        target.loadingRelativeLayout = Utils
                       .findRequiredViewAsType(source,
                                               AuthResources.id.rlLoading,
                                               "field 'loadingRelativeLayout'",
                                               RelativeLayout.class);
    }

    @Override
    public void unbind() {
        CircularLoading target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.loadingRelativeLayout = null;
    }
}
