/*
 * Binds EditBoxX's icon, text field and outer wrapper, and sends icon clicks to onClickX. The icon
 * and the wrapper are required, so binding fails without them. The text field is optional and may
 * stay null. unbind clears each bound field and the click listener, and a second call throws
 * IllegalStateException.
 */
package com.calbeza.auth.ui.views;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbeza.auth.AuthResources;

public class EditBoxX_ViewBinding implements Unbinder {
    private EditBoxX target;

    private View xButtonView;

    public EditBoxX_ViewBinding(EditBoxX target) {
        this(target, target);
    }

    public EditBoxX_ViewBinding(final EditBoxX target, View source) {
        this.target = target;

        View view;
        // The icon view is looked up once and serves as both the field and the click target; it is
        // kept in xButtonView so unbind can remove its listener.
        view = Utils.findRequiredView(source, AuthResources.id.imgViewX, "field 'imgXView' and method 'onClickX'");
        target.imgXView = Utils.castView(view, AuthResources.id.imgViewX, "field 'imgXView'", ImageView.class);
        xButtonView = view;
        // A debouncing listener guards against repeated rapid taps, so one tap clears the text
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickX();
            }
        });

        target.edTxt = Utils.findOptionalViewAsType(source,
                                                    AuthResources.id.editTxt,
                                                    "field 'edTxt'",
                                                    EditText.class);

        target.outerWrapper = Utils.findRequiredViewAsType(source,
                                                         AuthResources.id.lnOuterWrapper,
                                                         "field 'outerWrapper'",
                                                         RelativeLayout.class);
    }

    @Override
    public void unbind() {
        EditBoxX target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.imgXView = null;
        target.edTxt = null;
        target.outerWrapper = null;

        // Removing the listener drops the view's reference to the target, so the view no longer
        // calls into it.
        xButtonView.setOnClickListener(null);
        xButtonView = null;
    }
}
