/*
 * Adds the close button's click wiring on top of the base web view binding, and removes it again
 * before handing off to the base unbind.
 */
package com.calbeza.auth.ui.viewcontrollers;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbeza.auth.AuthResources;

public class
HelpWebViewController_ViewBinding extends BaseWebViewController_ViewBinding
{
    private HelpWebViewController target;

    private View closeView;

    public HelpWebViewController_ViewBinding(final HelpWebViewController target, View source)
    {
        // The base binding is given the target and the source view's context, not the view itself.
        super(target, source.getContext());

        this.target = target;

        View view = Utils.findRequiredView(source, AuthResources.id.close, "method 'onClickClose'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View p0)
            {
                target.onClickClose();
            }
        });
    }

    @Override
    public void unbind()
    {
        // A second unbind throws here, before the base unbind runs.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        target = null;

        closeView.setOnClickListener(null);
        closeView = null;

        // The base unbind runs last, after this class has cleared its own listener.
        super.unbind();
    }
}
