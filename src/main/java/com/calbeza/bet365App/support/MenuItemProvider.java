/*
 * Builds the fixed lists of navigation items for the side menu and the toolbar. getList creates
 * every candidate item with NavigationItemBuilder and then adds them in display order; which
 * optional items appear depends on which product constant's string form equals "Bingo". The array
 * methods copy those lists into arrays, the form MenuItemAdapter's constructor takes. Each call
 * builds new item objects, so nothing is shared between calls.
 */
package com.calbeza.bet365App.support;

import com.calbeza.bet365App.GTConstants;
import com.calbeza.bet365App.model.entities.NavigationItem;
import com.calbeza.bet365App.model.entities.NavigationItemBuilder;
import com.calbeza.bet365BingoApp.R;

import java.util.ArrayList;
import java.util.List;

public final class MenuItemProvider {

    // region Class Functions

    public static NavigationItem[] getArray() {

        List<NavigationItem> list = getList();

        // Because the array is sized to the list, toArray fills it in place instead of allocating
        // another.
        NavigationItem[] array = new NavigationItem[list.size()];
        list.toArray(array);

        return array;
    }

    // Item types: 0 = large, 1 = gap
    private static List<NavigationItem> getList() {

        List<NavigationItem> list = new ArrayList<NavigationItem>();

        // Top spacer with type 1 and the top-gap height; the second spacer below reuses its id, so
        // both rows carry the same view id.
        NavigationItem navigationItemGap = new NavigationItemBuilder()
                .setId(R.id.menuItemGap)
                .setType(1)
                .setLayoutHeight(R.dimen.menu_item_topgap_height)
                .build();

        // These start as null and are built only in the casino-or-vegas branch. They are added to
        // the list only under the same condition, so no null reaches the list from here.
        NavigationItem navigationItemHome = null;
        NavigationItem navigationItemPromotions = null;
        // Each check compares the literal "Bingo" with an enum constant's toString; the same test
        // is repeated at every branch, which keeps building and adding in step.
        if ("Bingo".equals(GTConstants.GTProducts.casino.toString()) || "Bingo".equals(GTConstants.GTProducts.vegas.toString())) {
            navigationItemHome = new NavigationItemBuilder()
                    .setId(R.id.menuItemHome)
                    .setType(0)
                    .setTextResource(R.string.menu_home)
                    .setIconResource(R.drawable.home_icon)
                    .setIconSelectedResource(R.drawable.home_icon_selected)
                    .setLayoutHeight(R.dimen.menu_item_large_height)
                    .build();

            navigationItemPromotions = new NavigationItemBuilder()
                    .setId(R.id.menuItemPromotions)
                    .setType(0)
                    .setTextResource(R.string.menu_promotions)
                    .setIconResource(R.drawable.promotions_icons)
                    .setIconSelectedResource(R.drawable.promotions_icons_selected)
                    .setLayoutHeight(R.dimen.menu_item_large_height)
                    .build();
        }

        NavigationItem navigationItemMoreApps = new NavigationItemBuilder()
                .setId(R.id.menuItemMoreApps)
                .setType(0)
                .setTextResource(R.string.menu_more_apps)
                .setIconResource(R.drawable.more_apps_icon)
                .setIconSelectedResource(R.drawable.more_apps_icon_selected)
                .setLayoutHeight(R.dimen.menu_item_large_height)
                .build();

        NavigationItem navigationItemGapForExtras = new NavigationItemBuilder()
                .setId(R.id.menuItemGap)
                .setType(1)
                .setLayoutHeight(R.dimen.menu_item_gap_height)
                .build();

        // The help item has two forms: a small text-only row in the casino-or-vegas case, and a
        // large row with icons when the bingo check holds. If both checks held, the later
        // assignment would win; if neither holds, it stays null and is skipped.
        NavigationItem navigationItemHelp = null;
        if ("Bingo".equals(GTConstants.GTProducts.casino.toString()) || "Bingo".equals(GTConstants.GTProducts.vegas.toString())) {
            // No type is set here, so the row's type is whatever NavigationItemBuilder defaults
            // to.
            navigationItemHelp = new NavigationItemBuilder()
                    .setId(R.id.menuItemHelp)
                    .setTextResource(R.string.menu_help)
                    .setLayoutHeight(R.dimen.menu_item_small_height)
                    .build();
        }
        if ("Bingo".equals(GTConstants.GTProducts.bingo.toString())) {
            navigationItemHelp = new NavigationItemBuilder()
                    .setId(R.id.menuItemHelp)
                    .setType(0)
                    .setTextResource(R.string.menu_help)
                    .setIconResource(R.drawable.help_icon)
                    .setIconSelectedResource(R.drawable.help_icon_selected)
                    .setLayoutHeight(R.dimen.menu_item_large_height)
                    .build();
        }

        // This item and the four below are added in every case and have no icons or type set.
        NavigationItem navigationItemContactUs = new NavigationItemBuilder()
                .setId(R.id.menuItemContactUs)
                .setTextResource(R.string.menu_contact_us)
                .setLayoutHeight(R.dimen.menu_item_small_height)
                .build();

        NavigationItem navigationItemResponsibleGambling = new NavigationItemBuilder()
                .setId(R.id.menuItemResponsibleGambling)
                .setTextResource(R.string.menu_responsible_gambling)
                .setLayoutHeight(R.dimen.menu_item_small_height)
                .build();

        NavigationItem navigationItemTermsAndConditions = new NavigationItemBuilder()
                .setId(R.id.menuItemTermsAndConditions)
                .setTextResource(R.string.menu_terms_and_conditions)
                .setLayoutHeight(R.dimen.menu_item_small_height)
                .build();

        NavigationItem navigationItemPrivacyPolicy = new NavigationItemBuilder()
                .setId(R.id.menuItemPrivacyPolicy)
                .setTextResource(R.string.menu_privacy_policy)
                .setLayoutHeight(R.dimen.menu_item_small_height)
                .build();

        NavigationItem navigationItemCookiesPolicy = new NavigationItemBuilder()
                .setId(R.id.menuItemCookiesPolicy)
                .setTextResource(R.string.menu_cookie_policy)
                .setLayoutHeight(R.dimen.menu_item_small_height)
                .build();

        NavigationItem navigationItemComplaintsProcedure = new NavigationItemBuilder()
                .setId(R.id.menuItemComplaints)
                .setTextResource(R.string.menu_complaints_procedure)
                .setLayoutHeight(R.dimen.menu_item_small_height)
                .build();

        // The casino-or-vegas order is spacer, home, promotions, more apps, second spacer, help;
        // in the bingo case, home and promotions come from the toolbar list instead.
        if ("Bingo".equals(GTConstants.GTProducts.casino.toString()) || "Bingo".equals(GTConstants.GTProducts.vegas.toString())) {
            list.add(navigationItemGap);
            list.add(navigationItemHome);
            list.add(navigationItemPromotions);
            list.add(navigationItemMoreApps);
            list.add(navigationItemGapForExtras);
            if(navigationItemHelp != null) {
                list.add(navigationItemHelp);
            }
        }
        // The bingo order differs because help sits before the second spacer. Example: if only
        // this check holds, the list is spacer, more apps, help, spacer, then the six fixed items,
        // ten in all; if no check holds, only the six fixed items remain.
        if("Bingo".equals(GTConstants.GTProducts.bingo.toString())) {
            list.add(navigationItemGap);
            list.add(navigationItemMoreApps);
            if(navigationItemHelp != null) {
                list.add(navigationItemHelp);
            }
            list.add(navigationItemGapForExtras);
        }

        // The fixed tail always ends the menu in this order: contact us, responsible gambling,
        // terms, privacy, cookies, complaints.
        list.add(navigationItemContactUs);

        list.add(navigationItemResponsibleGambling);
        list.add(navigationItemTermsAndConditions);
        list.add(navigationItemPrivacyPolicy);
        list.add(navigationItemCookiesPolicy);
        list.add(navigationItemComplaintsProcedure);

        return list;
    }



    /**
     * Array form of the toolbar list, built the same way as getArray.
     */
    public static NavigationItem[] getToolbarArray() {

        List<NavigationItem> list = getToolbarList();

        NavigationItem[] array = new NavigationItem[list.size()];
        list.toArray(array);

        return array;
    }


    /**
     * Returns home, promotions and games as large rows when the bingo check holds; otherwise it
     * returns an empty list, so a toolbar built from it has no entries.
     */
    public static List<NavigationItem> getToolbarList() {

        List<NavigationItem> list = new ArrayList<>();

        if ("Bingo".equals(GTConstants.GTProducts.bingo.toString())) {
            NavigationItem navigationItemHome = new NavigationItemBuilder()
                    .setId(R.id.menuItemHome)
                    .setType(0)
                    .setTextResource(R.string.menu_home)
                    .setIconResource(R.drawable.home_icon)
                    .setIconSelectedResource(R.drawable.home_icon_selected)
                    .setLayoutHeight(R.dimen.menu_item_large_height)
                    .build();

            NavigationItem navigationItemPromotions = new NavigationItemBuilder()
                    .setId(R.id.menuItemPromotions)
                    .setType(0)
                    .setTextResource(R.string.menu_promotions)
                    .setIconResource(R.drawable.promotions_icons)
                    .setIconSelectedResource(R.drawable.promotions_icons_selected)
                    .setLayoutHeight(R.dimen.menu_item_large_height)
                    .build();

            NavigationItem navigationItemGames = new NavigationItemBuilder()
                    .setId(R.id.menuItemGames)
                    .setType(0)
                    .setTextResource(R.string.menu_games)
                    .setIconResource(R.drawable.games_icon)
                    .setIconSelectedResource(R.drawable.games_icon_selected)
                    .setLayoutHeight(R.dimen.menu_item_large_height)
                    .build();

            list.add(navigationItemHome);
            list.add(navigationItemPromotions);
            list.add(navigationItemGames);
        }
        return list;
    }
    // endregion
}
