package com.calbeza.bet365App.config;

import com.calbeza.bet365App.model.entities.GTContentVersion;
import com.calbeza.bet365App.model.entities.GTFooter;
import com.calbeza.bet365App.model.entities.GTGamesCategory;
import com.calbeza.bet365App.model.entities.GTGamesPage;
import com.calbeza.bet365App.model.entities.GTHomePage;
import com.calbeza.bet365App.model.entities.GTNativeHeader;
import com.calbeza.bet365App.model.entities.GTOtherAppGame;
import com.calbeza.bet365App.model.entities.GTOtherAppGamesCategory;
import com.calbeza.bet365App.model.entities.GTPromotion;
import com.calbeza.bet365App.model.entities.GTPromotionsPage;
import com.calbeza.bet365App.model.entities.GTPromotionsPagePod;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * This class is responsible for dealing with local storage of the content data model
 */
public final class ContentRepository {

    /**
     * The single shared instance, created lazily by getSingleton or supplied through setSingleton.
     */
    static ContentRepository singleton;

    /**
     * The current content version http path of the launch image
     *
     * @return current content version http path of the launch image, or null if no content
     * version available
     */
    public final String currentImagePath() {
        GTContentVersion currentContentVersion = getLatestContentVersion();
        return currentContentVersion == null ? null : currentContentVersion.getImageLaunch();
    }

    /**
     * Delete the local data store of the home page
     */
    public final void deleteHomePage() {
        // Only the latest home page is deleted, which is the last row listAll returns.
        GTHomePage homePage = this.getHomePage();

        if (homePage != null) {
            homePage.gtDelete();
        }
    }

    /**
     * Delete the local data store of the latest games page
     */
    public final void deleteLatestContentVersion() {
        GTContentVersion latestContentVersion = getLatestContentVersion();

        if (latestContentVersion != null) {
            // Only the games page of the newest version is deleted. The version row itself stays.
            latestContentVersion.gtDeleteGamesPage();
        }
    }

    /**
     * An instance of the singleton ContentRepository
     */
    public static ContentRepository getSingleton() {
        // The instance is created on first use, with no locking.
        return singleton == null ? (singleton = new ContentRepository()) : singleton;
    }

    /**
     * Replace the singleton with the given instance
     */
    public static void setSingleton(ContentRepository repository) {
        // Every later getSingleton call returns this instance. Passing null makes the next call
        // create a fresh one.
        singleton = repository;
    }

    /**
     * The latest footer data object from local storage
     *
     * @return the latest footer from local storage, null if not available
     */
    public final GTFooter getFooter() {
        GTContentVersion currentContentVersion = getLatestContentVersion();
        return currentContentVersion == null ? null : currentContentVersion.getFooter();
    }

    /**
     * @return the latest list of games categories from the games page of the latest content
     * version from local storage
     */
    @Deprecated
    public final List<GTGamesCategory> getGamesCategories() {
        // No null checks are made here. This requires a stored content version with a games page,
        // otherwise it throws NullPointerException.
        return getLatestContentVersion().getGTGamesPage().getGameCategories();
    }

    /**
     * @return the latest list of games categories from the latest content version data object from
     * local storage, empty list if not available
     */
    public final List<GTGamesCategory> getGamesPageGamesCategories() {
        GTContentVersion gtContentVersion = getLatestContentVersion();

        if (gtContentVersion != null) {
            GTGamesPage gamesPage = gtContentVersion.getGTGamesPage();

            if (gamesPage != null) {
                return gamesPage.getGameCategories();
            }
        }

        // A new empty list is returned on each call, so adding to it stores nothing.
        return new ArrayList<GTGamesCategory>();
    }

    /**
     * @return the latest native header for the Games page from local storage, null if not
     * available
     */
    public final GTNativeHeader getGamesPageNativeHeader() {
        GTContentVersion gtContentVersion = getLatestContentVersion();

        if (gtContentVersion != null) {
            GTGamesPage gamesPage = gtContentVersion.getGTGamesPage();

            if (gamesPage != null) {
                return gamesPage.getNativeHeader();
            }
        }

        return null;
    }

    /**
     * @return the latest home page data object from local storage, null if not available
     */
    public final GTHomePage getHomePage() {
        // The last row returned by listAll is treated as the latest home page.
        List<GTHomePage> homePages = GTHomePage.listAll(GTHomePage.class);

        if (homePages.isEmpty() == false) {
            return homePages.get(homePages.size() - 1);
        }

        return null;
    }

    /**
     * @return the latest list of games categories from the latest home page object from local
     * storage, empty list if not available
     */
    public final List<GTGamesCategory> getHomePageGamesCategories() {
        GTHomePage homePage = getHomePage();
        return homePage != null ? homePage.getGameCategories() : new ArrayList<GTGamesCategory>();
    }

    /**
     * @return the latest native header for the Home page from local storage, null if not available
     */
    public final GTNativeHeader getHomePageNativeHeader() {
        GTHomePage homePage = getHomePage();
        return homePage != null ? homePage.getNativeHeader() : null;
    }

    /**
     * @return the latest content version data object from local storage, null if not available
     */
    public final GTContentVersion getLatestContentVersion() {
        // Every stored version is loaded and sorted on each call, and each getter below repeats
        // this.
        List<GTContentVersion> contentVersion = GTContentVersion.listAll(GTContentVersion.class);

        // Newest insert date first
        Collections.sort(contentVersion, new Comparator<GTContentVersion>() {
            @Override
            public final int compare(GTContentVersion lhs, GTContentVersion rhs) {
                // This sorts in descending order using comparisons rather than subtraction, which
                // avoids overflow. For example, dates 100, 300, 200 sort to 300, 200, 100.
                // Collections.sort is stable, so equal dates keep their stored order.
                return (rhs.getInsertDate() < lhs.getInsertDate()) ? -1 :
                        ((rhs.getInsertDate() > lhs.getInsertDate()) ? 1 : 0);
            }
        });

        return contentVersion.size() > 0 ? contentVersion.get(0) : null;
    }

    /**
     * @return the latest list of gt other app games objects from the latest content version data
     * object from local storage
     */
    public final List<GTOtherAppGame> getOtherAppGames() {
        // This has the same precondition as getGamesCategories: a missing version, games page or
        // category throws NullPointerException.
        return getLatestContentVersion().getGTGamesPage().getOtherAppGamesCategory().getGames();
    }

    /**
     * @return the latest other app games category object from the latest content version data
     * object from local storage
     */
    public final GTOtherAppGamesCategory getOtherAppGamesCategory() {
        return getLatestContentVersion().getGTGamesPage().getOtherAppGamesCategory();
    }

    /**
     * @return the latest promotion data object from local storage, null if not available
     */
    public final GTPromotion getPromotion() {
        GTContentVersion currentContentVersion = getLatestContentVersion();
        return currentContentVersion != null ? currentContentVersion.getPromotion() : null;
    }

    /**
     * @return the latest list of promotions pods from the latest content version data object from
     * local storage, empty list if not available
     */
    public final List<GTPromotionsPagePod> getPromotionPagePods() {
        GTContentVersion gtContentVersion = getLatestContentVersion();

        if (gtContentVersion != null) {
            GTPromotionsPage promotionsPage = gtContentVersion.getGTPromotionsPage();

            if (promotionsPage != null) {
                return promotionsPage.getPromotions();
            }
        }

        return new ArrayList<GTPromotionsPagePod>();
    }
}
