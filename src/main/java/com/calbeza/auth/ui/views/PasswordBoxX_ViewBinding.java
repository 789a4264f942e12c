/*
 * Binds PasswordBoxX's password field and eye checkbox on top of the bindings made by
 * EditBoxX_ViewBinding, and forwards the password field's after-text-changed events to
 * afterPasswordTextChanged. The field view and watcher are kept so unbind can detach exactly the
 * watcher it added.
 */
package com.calbeza.auth.ui.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.calbeza.auth.AuthResources;

public class PasswordBoxX_ViewBinding extends EditBoxX_ViewBinding {
    private PasswordBoxX target;

    private View editTxtView;
    private TextWatcher editTxtWatcher;

    public PasswordBoxX_ViewBinding(PasswordBoxX target) {
        this(target, target);
    }

    public PasswordBoxX_ViewBinding(final PasswordBoxX target, View source) {
        // The superclass binds first, so inherited fields are already set when these lookups run.
        super(target, source);
        this.target = target;

        View view;
        // Fetched as a plain View so the same reference serves both the field cast and the
        // listener registration.
        view = Utils.findRequiredView(source, AuthResources.Id.editTxtPassword, "field 'editTxt' and method 'afterPasswordTextChanged'");
        target.editTxt = Utils.castView(view, AuthResources.Id.editTxtPassword, "field 'editTxt'", EditText.class);
        editTxtView = view;
        // Only afterTextChanged forwards; the other two callbacks are left empty.
        editTxtWatcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                target.afterPasswordTextChanged(editable);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        };
        ((TextView) view).addTextChangedListener(editTxtWatcher);

        target.eyeChkBox = Utils.findRequiredViewAsType(source, AuthResources.Id.chkBoxEye, "field 'eyeChkBox'", ImgCheckbox.class);
    }

    @Override
    public void unbind() {
        PasswordBoxX target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first so a second unbind throws at the check above.
        this.target = null;

        target.editTxt = null;
        target.eyeChkBox = null;

        ((TextView) editTxtView).removeTextChangedListener(editTxtWatcher);
        editTxtWatcher = null;
        editTxtView = null;

        // Inherited bindings are cleared last, after this class's own fields and watcher.
        super.unbind();
    }
}
