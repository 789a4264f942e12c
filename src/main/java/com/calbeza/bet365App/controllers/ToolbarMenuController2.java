/*
 * Base for a row of toolbar items built from a list that subclasses supply. initInsideViewGroup
 * must be called first: it stores the container id, builds a MenuItemAdapter from the list and
 * selects the default item. Each selection tells the adapter which id is selected and rebuilds
 * every item view inside the container's menuContent group. It also registers this controller as
 * each view's click listener, so subclasses react to taps in onClick.
 */
package com.calbeza.bet365App.controllers;

import android.app.Activity;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import com.calbeza.bet365App.model.entities.NavigationItem;
import com.calbeza.bet365App.support.MenuItemAdapter;
import com.calbeza.bet365BingoApp.R;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class ToolbarMenuController2 implements View.OnClickListener
{
    /**
     * Held weakly so the controller does not keep a finished activity alive, and getActivity then
     * returns null.
     */
    protected WeakReference<Activity> activityWeakReference;
    protected MenuItemAdapter menuArrayAdapter;
    /**
     * Id of the container that relayoutMenuViews looks up; it is set by initInsideViewGroup.
     */
    int toolbarId;

    public ToolbarMenuController2(Activity act)
    {
        this.activityWeakReference = new WeakReference<>(act);
    }

    Activity getActivity() {
        Activity act = activityWeakReference.get();
        if (act == null) return null;
        return act;
    }

    protected abstract int getDefaultSelectedItem();

    protected int getItemLayout()
    {
        return R.layout.menu_toolbar_item;
    }

    NavigationItem[] getToolbarArray()
    {
        List<NavigationItem> navList = getToolbarList();
        NavigationItem[] navArray = new NavigationItem[navList.size()];
        navList.toArray(navArray);
        return navArray;
    }

    abstract List<NavigationItem> getToolbarList();

    public void initInsideViewGroup(int viewGroupId)
    {
        this.toolbarId = viewGroupId;

        //init the adapter
        NavigationItem[] navigationItems = getToolbarArray();
        ContextWrapper contextWrapper = new ContextWrapper(getActivity());
        menuArrayAdapter = new MenuItemAdapter(contextWrapper, navigationItems, getItemLayout());

        //init with the correct view
        setDefaultSelectedItem();
    }

    public void relayoutMenuViews()
    {
        Activity activity = getActivity();
        // Before initInsideViewGroup, or once the activity is gone, this does nothing.
        if (activity == null || menuArrayAdapter == null) return;

        ViewGroup vg = (ViewGroup) activity.findViewById(this.toolbarId);
        if (vg == null) return;

        ViewGroup contentView = (ViewGroup) vg.findViewById(R.id.menuContent);
        if (contentView == null) return;

        // All item views are recreated each time, with null passed as the view to reuse, so each
        // item is drawn fresh with the current selection.
        contentView.removeAllViews();

        for (int i=0; i < menuArrayAdapter.getCount(); i++)
        {
            View itemView = this.menuArrayAdapter.getView(i, null, contentView);
            contentView.addView(itemView);
            itemView.setOnClickListener(this);
        }
    }

    protected void setDefaultSelectedItem()
    {
        setSelectedMenuItem(getDefaultSelectedItem());
    }

    public void setSelectedMenuItem(int id)
    {
        // Selections made before initInsideViewGroup are dropped, not queued.
        if (menuArrayAdapter == null)
            return;
        menuArrayAdapter.setSelectedItem(id);
        relayoutMenuViews();
    }

    public abstract void setSelectedMenuItem(String tabName);
}
