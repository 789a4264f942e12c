/*
 * Binds ImgCheckbox's label and image, both required, and makes the whole source view clickable so
 * any tap calls onClickView. unbind clears both fields and the root's click listener, and a second
 * call throws IllegalStateException.
 */
package com.calbeza.auth.ui.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbeza.auth.AuthResources;

public class ImgCheckbox_ViewBinding implements Unbinder {
    private ImgCheckbox target;

    private View viewSource;

    public ImgCheckbox_ViewBinding(ImgCheckbox target) {
        this(target, target);
    }

    public ImgCheckbox_ViewBinding(final ImgCheckbox target, View source) {
        this.target = target;

        target.textView = Utils.findRequiredViewAsType(source,
                                                       AuthResources.id.custom_checkbox_text,
                                                       "field 'textView'",
                                                       TextView.class);
        target.imageView = Utils.findRequiredViewAsType(source,
                                                        AuthResources.id.custom_checkbox_imageview,
                                                        "field 'imageView'",
                                                        ImageView.class);

        View view;
        // The click target is the source view itself, which is the checkbox when the one-argument
        // constructor is used; this matches the id-less OnClick on onClickView.
        view = source;
        viewSource = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickView();
            }
        });
    }

    @Override
    public void unbind() {
        // target is set to null before the fields are cleared, so a repeated unbind fails fast
        // instead of clearing a binding that is already cleared.
        ImgCheckbox target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.textView = null;
        target.imageView = null;

        viewSource.setOnClickListener(null);
        viewSource = null;
    }
}
