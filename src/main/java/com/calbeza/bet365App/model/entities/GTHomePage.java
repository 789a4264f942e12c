/*
 * Persists a home page through Sugar ORM and ties related rows to it by id: categories and the
 * native header store this page's id in a HOME_PAGE column, while the page stores the action
 * button's id. Lookups query by id on every call, and gtDelete follows the same links to remove
 * the whole tree before the page row itself.
 */
package com.calbeza.bet365App.model.entities;

import com.orm.SugarRecord;

import java.util.List;

public class GTHomePage extends SugarRecord {
    private String pageHash;
    private long actionButton;

    public GTHomePage() {
    }

    public void setHash(String hash) {
        pageHash = hash;
    }

    public String getHash() {
        return pageHash;
    }

    /**
     * The button must already be saved so it has an id to copy; a null button leaves any earlier
     * link unchanged.
     */
    public void setActionButton(GTPromotionButton button) {
        if(button != null) {
            actionButton = button.getId();
        }
    }

    public GTPromotionButton getActionButton() {
        return GTPromotionButton.findById(GTPromotionButton.class, actionButton);
    }


    public List<GTGamesCategory> getGameCategories() {
        return GTGamesCategory.find(GTGamesCategory.class, "HOME_PAGE = ?", String.valueOf(getId()));
    }

    public void addCategory(GTGamesCategory category) {
        category.setHomePage(this);
    }

    public void setHeader(GTNativeHeader header) {
        header.setHomePage(this);
    }

    /**
     * Only the first matching header is returned, or null when no row points at this page.
     */
    public GTNativeHeader getNativeHeader() {
        List<GTNativeHeader> nativeHeaders = GTNativeHeader.find(GTNativeHeader.class, "HOME_PAGE = ?", String.valueOf(getId()));
        if(nativeHeaders.size() > 0) {
            return nativeHeaders.get(0);
        }

        return null;
    }

    public void gtDelete() {
        List<GTGamesCategory> categories = getGameCategories();

        for (GTGamesCategory c : categories) {
            c.gtDelete();
        }

        GTGamesCategory.deleteInTx(categories);

        GTNativeHeader header = getNativeHeader();
        if(header != null) {
            header.gtDelete();
        }

        GTPromotionButton action = getActionButton();

        if(action != null) {
            action.gtDelete();
        }

        delete();
    }
}
