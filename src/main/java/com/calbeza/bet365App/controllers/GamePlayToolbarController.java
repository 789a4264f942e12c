/*
 * Builds the four-item toolbar shown over a game web view and turns taps into page changes. The
 * base class passes the list from getToolbarList to its adapter. A tap first marks the tapped item
 * as selected. Home then closes the hosting activity with a cancelled result, and the other items
 * run a JavaScript page-change command in the view with id webview. setSelectedMenuItem(String)
 * lets page names moving the highlight from outside, and unknown names fall back to Bingo.
 */
package com.calbeza.bet365App.controllers;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.calbeza.bet365App.model.entities.NavigationItem;
import com.calbeza.bet365App.model.entities.NavigationItemBuilder;
import com.calbeza.bet365App.webview.GTGamePlayWebViewActivity;
import com.calbeza.bet365BingoApp.R;

import java.util.ArrayList;
import java.util.List;

public final class GamePlayToolbarController extends ToolbarMenuController2 {

    public GamePlayToolbarController(Activity activity) {
        super(activity);
    }

    @Override
    protected int getDefaultSelectedItem() {
        // Bingo is the item highlighted when initInsideViewGroup first sets up the toolbar.
        return R.id.VFToolbarMenuItemBingo;
    }

    @Override
    List<NavigationItem> getToolbarList() {
        List<NavigationItem> navList = new ArrayList<>();

        // All four items share type 0 and the toolbar height and differ only in id, label and
        // normal/selected icons. The id is what onClick and setSelectedMenuItem switch on.
        NavigationItem navHome = new NavigationItemBuilder()
                .setId(R.id.VFToolbarMenuItemHome)
                .setType(0)
                .setTextResource(R.string.vf_toolbar_home)
                .setIconResource(R.drawable.vf_toolbar_home_icon)
                .setIconSelectedResource(R.drawable.vf_toolbar_home_icon_selected)
                .setLayoutHeight(R.dimen.toolbar_height)
                .build();

        NavigationItem navBingo = new NavigationItemBuilder()
                .setId(R.id.VFToolbarMenuItemBingo)
                .setType(0)
                .setTextResource(R.string.vf_toolbar_bingo)
                .setIconResource(R.drawable.vf_toolbar_bingo_icon)
                .setIconSelectedResource(R.drawable.vf_toolbar_bingo_icon_selected)
                .setLayoutHeight(R.dimen.toolbar_height)
                .build();

        NavigationItem navGames = new NavigationItemBuilder()
                .setId(R.id.VFToolbarMenuItemGames)
                .setType(0)
                .setTextResource(R.string.vf_toolbar_games)
                .setIconResource(R.drawable.vf_toolbar_games_icon)
                .setIconSelectedResource(R.drawable.vf_toolbar_games_icon_selected)
                .setLayoutHeight(R.dimen.toolbar_height)
                .build();

        NavigationItem navOptions = new NavigationItemBuilder()
                .setId(R.id.VFToolbarMenuItemOptions)
                .setType(0)
                .setTextResource(R.string.vf_toolbar_options)
                .setIconResource(R.drawable.vf_toolbar_options_icon)
                .setIconSelectedResource(R.drawable.vf_toolbar_options_icon_selected)
                .setLayoutHeight(R.dimen.toolbar_height)
                .build();

        // The order of these adds is the left-to-right order in the toolbar, since the base class
        // adds item views by adapter index.
        navList.add(navHome);
        navList.add(navBingo);
        navList.add(navGames);
        navList.add(navOptions);

        return navList;
    }

    @Override
    public void onClick(View view) {
        // The page-change cases rely on the activity's layout holding a WebView under this id.
        WebView wv = (WebView) getActivity().findViewById(R.id.webview);

        int id = view.getId();
        // Selection is updated before dispatch, so the tapped item is highlighted even for Home,
        // where the activity is then finished.
        setSelectedMenuItem(id);

        switch (id) {
            case R.id.VFToolbarMenuItemHome:
                ((GTGamePlayWebViewActivity) getActivity()).getWebViewClient().finishActivityWithResult(Activity.RESULT_CANCELED);
                break;
            case R.id.VFToolbarMenuItemBingo:
                // Calls the page's commandChangePage function with the tab name, and the null
                // callback ignores any return value.
                wv.evaluateJavascript("javascript:commandChangePage('bingo')", null);
                break;
            case R.id.VFToolbarMenuItemGames:
                wv.evaluateJavascript("javascript:commandChangePage('games')", null);
                break;
            case R.id.VFToolbarMenuItemOptions:
                wv.evaluateJavascript("javascript:commandChangePage('options')", null);
                break;
        }
    }

    @Override
    public void setSelectedMenuItem(String tabName) {
        // Maps a page name to its toolbar id, e.g. "games" goes to VFToolbarMenuItemGames. Any
        // other string, including "home", takes the bingo/default branch. A null tabName throws
        // NullPointerException from the string switch.
        switch (tabName) {
            case "bingo":
            default:
                setSelectedMenuItem(R.id.VFToolbarMenuItemBingo);
                break;
            case "games":
                setSelectedMenuItem(R.id.VFToolbarMenuItemGames);
                break;
            case "options":
                setSelectedMenuItem(R.id.VFToolbarMenuItemOptions);
                break;
        }
    }
}
