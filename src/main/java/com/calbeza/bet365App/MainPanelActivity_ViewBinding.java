/*
 * Binds MainPanelActivity's spinnerPanel field to the view with id spinnerPanel and clears the
 * field on unbind. The one-argument constructor searches the activity window's decor view.
 */
package com.calbeza.bet365App;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbeza.bet365BingoApp.R;

public class MainPanelActivity_ViewBinding implements Unbinder
{
    private MainPanelActivity target;


    public MainPanelActivity_ViewBinding(MainPanelActivity target)
    {
        this(target, target.getWindow().getDecorView());
    }


    @SuppressWarnings("deprecation")
    public MainPanelActivity_ViewBinding(MainPanelActivity target, View source)
    {
        this.target = target;

        // findRequiredView throws if the view is missing, naming the field in the message.
        target.spinnerPanel = Utils.findRequiredView(source, R.id.spinnerPanel, "field 'spinnerPanel'");
    }


    @Override
    public void unbind()
    {
        MainPanelActivity target = this.target;
        // A second unbind call throws, because the first call sets target to null before clearing
        // the field.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.spinnerPanel = null;
    }
}
