/*
 * Lets an object hold and expose the MenuController it hands menu actions to.
 */
package com.calbeza.bet365App.navigation;

public interface MenuDelegateOwner {
    public void setMenuDelegate(MenuController delegate);
    public MenuController getMenuDelegate();
}
