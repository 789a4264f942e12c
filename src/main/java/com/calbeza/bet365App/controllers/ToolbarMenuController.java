/*
 * A toolbar menu that passes its selection and clicks to a MenuController. The default selected
 * item is the delegate's current one, a tap passes the tapped view's id as the menu item, and the
 * items come from MenuItemProvider's toolbar list.
 */
package com.calbeza.bet365App.controllers;

import android.app.Activity;
import android.view.View;

import com.calbeza.bet365App.navigation.MenuController;
import com.calbeza.bet365App.model.entities.NavigationItem;
import com.calbeza.bet365App.support.MenuItemProvider;

import java.util.List;

public final class ToolbarMenuController extends ToolbarMenuController2 implements View.OnClickListener
{
    int menuType;
    MenuController menuDelegate;

    public ToolbarMenuController(int menu, Activity activity, MenuController delegate) {
        super(activity);

        menuType = menu;
        menuDelegate = delegate;
    }

    @Override
    protected int getDefaultSelectedItem() {
        return menuDelegate.getSelectedMenuItem();
    }

    @Override
    List<NavigationItem> getToolbarList() {
        return MenuItemProvider.getToolbarList();
    }


    @Override
    public void onClick(View view) {
        menuDelegate.handleMenuItemClick(view.getId());
    }

    @Override
    protected void setDefaultSelectedItem() {
        // Writes the delegate's own selection back to it.
        menuDelegate.setSelectedMenuItem(getDefaultSelectedItem());
    }

    @Override
    public void setSelectedMenuItem(String menuId) {

    }
}
