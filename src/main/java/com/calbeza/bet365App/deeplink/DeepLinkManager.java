/*
 * Turns a pending deep-link Uri into app navigation. handlePendingDeepLink checks, in order, for
 * an offer path starting /gam/b/, then for a scheme other than the app's own. Otherwise the
 * lowercased host selects a menu page, and path segments and query parameters then pick a game, a
 * lobby action button, a promotion or a members URL. The link is cleared at the end of every call,
 * and the boolean says whether it was acted on. handleMars first tries a Mars app URL through the
 * same path and opens its web URL externally only if that returned false, with promotion and
 * members actions going through two replaceable handler fields.
 */
package com.calbeza.bet365App.deeplink;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.calbeza.bet365App.AppUrls;
import com.calbeza.bet365App.UpgradeNavigator;
import com.calbeza.bet365App.GTConstants;
import com.calbeza.bet365App.GTGamingApplication;
import com.calbeza.bet365App.config.ContentRepository;
import com.calbeza.bet365App.controllers.GTDownloadAPKBet365DialogViewController;
import com.calbeza.bet365App.coordinators.GameLaunchCompletion;
import com.calbeza.bet365App.navigation.MenuController;
import com.calbeza.bet365App.navigation.MenuDelegateOwner;
import com.calbeza.bet365App.model.entities.AppWebUrls;
import com.calbeza.bet365App.model.entities.GTHomePage;
import com.calbeza.bet365App.model.entities.GTMoreApp;
import com.calbeza.bet365App.model.entities.GTPromotionButton;
import com.calbeza.bet365App.requests.MarsRequest;
import com.calbeza.bet365BingoApp.R;
import com.calbeza.sharedresources.UrlUtils;
import com.calbeza.sharedresources.Utils;
import com.calbeza.sharedresources.error.AppError;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class DeepLinkManager {

    private static final String LOG_TAG = "DeepLinkManager";

    /**
     * Substituted when the link has no host. Its switch case does nothing, so such links report
     * false, as do unknown hosts.
     */
    private static final String UNSPECIFIED_DEEPLINK_HOST = "unspecified";
    private static final String DEEPLINK_PAGE_HOME = "home";
    private static final String DEEPLINK_PAGE_PROMOTIONS = "promotions";
    private static final String DEEPLINK_PAGE_MEMBERS = "members";
    private static final String DEEPLINK_PAGE_MOREAPPS = "moreapps";
    private static final String DEEPLINK_PAGE_GAMES = "games";

    private static final String DEEPLINK_HOME_ACTION_LOBBY = "lobby";
    private static final String DEEPLINK_HOME_ACTION_GAME = "game";
    private static final String DEEPLINK_HOME_GAME_PARAMETER_GAMEID = "gameid";
    private static final String DEEPLINK_HOME_GAME_PARAMETER_SCHEDULED = "scheduled";

    private static final String DEEPLINK_PROMOTIONS_ACTION_PROMOTION = "promotion";
    private static final String DEEPLINK_PROMOTIONS_PARAMETER_PROMOTION_ID = "promotionid";

    /**
     * Set by setPendingDeepLink or handleMars and consumed by the next handlePendingDeepLink call.
     */
    private Uri pendingDeepLink;

    private static DeepLinkManager instance;

    private DeepLinkManager() {
    }

    /**
     * Lazily created on the first call.
     */
    public static DeepLinkManager getInstance() {
        if (instance == null) {
            instance = new DeepLinkManager();
        }

        return instance;
    }

    public void setPendingDeepLink(Uri pendingDeepLink) {
        this.pendingDeepLink = pendingDeepLink;
    }

    /**
     * The activity must be both a FragmentActivity and a MenuDelegateOwner, since handling may
     * open menu pages or fragments.
     */
    public <T extends FragmentActivity & MenuDelegateOwner> void handleMars(AppWebUrls marsUrls, T activity) {
        String appUrl = marsUrls.getAppUrl();
        boolean handled = false;

        // A null or empty app URL skips straight to the web fallback.
        if (appUrl != null && !appUrl.isEmpty()) {
            setPendingDeepLink(Uri.parse(appUrl));
            handled = handlePendingDeepLink(activity);
        }

        // fall back to the web url when the app link could not be handled
        String webUrl = marsUrls.getWebUrl();
        if (!handled && webUrl != null && !webUrl.isEmpty()) {
            UpgradeNavigator.get().openExternalUrl(webUrl);
        }
    }

    /**
     * Synchronized so two callers cannot act on the same pending link at once.
     */
    public synchronized <T extends FragmentActivity & MenuDelegateOwner> boolean handlePendingDeepLink(T activity) {
        boolean handled = false;

        if (pendingDeepLink != null) {
            // The offer check comes first and ignores the scheme, and it counts as handled as soon
            // as the request is started.
            if (isMarsLink()) {
                handleMarsOfferId();
                handled = true;
            } else if (isCrossAppDeepLink(activity)) {
                handled = handleCrossAppDeepLink(activity);
            } else {
                final MenuController desiredPageDelegate = activity.getMenuDelegate();

                // Lowercasing the whole link lets hosts, segments and query keys match the
                // lowercase constants. For example, host Home, path /Game and query GameID=AB
                // become home, /game and gameid=ab, so values are lowercased too.
                pendingDeepLink = Uri.parse(pendingDeepLink.toString().toLowerCase(Locale.US));

                String host = pendingDeepLink.getHost() == null ? UNSPECIFIED_DEEPLINK_HOST : pendingDeepLink.getHost();
                List<String> pathSegments = pendingDeepLink.getPathSegments();

                switch (host) {
                    case DEEPLINK_PAGE_GAMES: {
                        desiredPageDelegate.handleMenuItemClick(R.id.menuItemGames);
                        handled = true;
                        break;
                    }
                    case DEEPLINK_PAGE_MEMBERS: {
                        // The query key is matched as url because the link was lowercased above.
                        String rawMembersURL = pendingDeepLink.getQueryParameter("URL".toLowerCase(Locale.US));
                        // A members URL that is missing or is not a plain root-relative path
                        // leaves the link unhandled.
                        if (rawMembersURL != null && isMembersPath(rawMembersURL)) {
                            String url = rawMembersURL;
                            // Three fixed query arguments are added to the members path before it
                            // is opened.
                            url = UrlUtils.appendArguments(url, "prdid=7");
                            url = UrlUtils.appendArguments(url, "gn=2");
                            url = UrlUtils.appendArguments(url, "platform=9");
                            membersHandler.presentMembersUrl(url);
                            handled = true;
                        }
                        break;
                    }
                    case DEEPLINK_PAGE_MOREAPPS: {
                        desiredPageDelegate.handleMenuItemClick(R.id.menuItemMoreApps);
                        handled = true;
                        break;
                    }
                    case DEEPLINK_PAGE_PROMOTIONS: {
                        desiredPageDelegate.handleMenuItemClick(R.id.menuItemPromotions);
                        // The promotions page is opened first. A bare link is then done, promotion
                        // without promotionid reports false, and any other first segment counts as
                        // handled.
                        if (pathSegments.isEmpty()) {
                            handled = true;
                        } else {
                            switch (pathSegments.get(0)) {
                                case DEEPLINK_PROMOTIONS_ACTION_PROMOTION: {
                                    String promotion = pendingDeepLink.getQueryParameter(DEEPLINK_PROMOTIONS_PARAMETER_PROMOTION_ID);
                                    if (promotion != null) {
                                        // Schemes containing the lowercased bingo product name get
                                        // a web promotion under BINGO_PROMO_PREPATH, and all
                                        // others show the native detail.
                                        if(pendingDeepLink.getScheme().contains(GTConstants.GTProducts.bingo.toString().toLowerCase(Locale.US))) {
                                            promotionHandler.launchPromoUrl(activity, BINGO_PROMO_PREPATH + promotion);
                                        } else {
                                            promotionHandler.launchNativePromo(activity, promotion);
                                        }
                                        handled = true;
                                    }
                                    break;
                                }
                                default:
                                    handled = true;
                                    break;
                            }
                        }
                        break;
                    }
                    case DEEPLINK_PAGE_HOME: {
                        // Any non-empty path on the home host counts as handled, even when the
                        // segment is neither game nor lobby.
                        desiredPageDelegate.handleMenuItemClick(R.id.menuItemHome);
                        if (pathSegments.isEmpty()) {
                            handled = true;
                        } else {
                            switch (pathSegments.get(0)) {
                                case DEEPLINK_HOME_ACTION_GAME: {
                                    handleDeepLinkHomeActionGame();
                                    handled = true;
                                    break;
                                }
                                case DEEPLINK_HOME_ACTION_LOBBY: {
                                    handleDeepLinkHomeActionLobby();
                                }
                            }
                            handled = true;
                        }
                        break;
                    }
                    case UNSPECIFIED_DEEPLINK_HOST: {
                        break;
                    }
                }
            }
        }

        setPendingDeepLink(null);
        return handled;
    }

    /**
     * Launches the game named by the home page action button's ID extra, and does nothing if the
     * page or button is missing.
     */
    protected void handleDeepLinkHomeActionLobby() {
        GTHomePage homePageModel = ContentRepository.getSingleton().getHomePage();

        if (homePageModel != null) {
            GTPromotionButton button = homePageModel.getActionButton();

            if (button != null) {
                launchGame(button.getExtraDataString("ID"), false);
            }
        }
    }

    protected void handleDeepLinkHomeActionGame() {
        final String deepLinkString = pendingDeepLink.toString().toLowerCase(Locale.US);
        final Map<String, List<String>> queryParameters;

        // A link without a query launches nothing.
        if (deepLinkString.contains("?")) {
            String queryString = deepLinkString.substring(deepLinkString.indexOf("?") + 1);
            queryParameters = Utils.get().splitQuery(queryString);
        } else {
            queryParameters = null;
        }

        // Only the first gameid value is used. A scheduled value equal to true turns off
        // recently-played recording, while any other value, or none, leaves it on; if parsing
        // yields gameid 12 and scheduled true, the call is launchGame("12", false).
        if (queryParameters != null && queryParameters.containsKey(DEEPLINK_HOME_GAME_PARAMETER_GAMEID)) {
            String gameId = queryParameters.get(DEEPLINK_HOME_GAME_PARAMETER_GAMEID).get(0);
            boolean addRecentlyPlayed = true;

            if (queryParameters.containsKey(DEEPLINK_HOME_GAME_PARAMETER_SCHEDULED)) {
                String scheduled = queryParameters.get(DEEPLINK_HOME_GAME_PARAMETER_SCHEDULED).get(0);
                addRecentlyPlayed = !scheduled.equals("true");
            }

            new StringBuilder("launch game with id = ").append(gameId).append(" recordRecentlyPlayed ").append(addRecentlyPlayed ? "true" : "false");

            launchGame(gameId, addRecentlyPlayed);
        }
    }

    private static boolean isMembersPath(String url) {
        return url.startsWith("/") && !url.startsWith("//") && url.indexOf('\\') < 0;
    }

    /**
     * Compared case-insensitively, before any lowercasing of the link.
     */
    private boolean isMarsLink() {
        String path = pendingDeepLink.getPath();
        return path != null && path.toLowerCase(Locale.US).startsWith("/gam/b/");
    }

    private void handleMarsOfferId() {
        // Drops the seven characters of /gam/b/ and keeps the offer id's original case, so
        // /gam/b/Ab12 gives Ab12.
        String offerId = pendingDeepLink.getPath().substring(7);
        MarsRequest marsRequest = new MarsRequest(offerId);
        marsRequest.exec();
    }

    protected final boolean isCrossAppDeepLink(FragmentActivity activity) {
        String currentAppScheme = activity.getString(R.string.app_scheme);
        // Any scheme that differs from the app_scheme string, ignoring case, is treated as another
        // app's link.
        return !pendingDeepLink.getScheme().equalsIgnoreCase(currentAppScheme);
    }

    /**
     * Tries, in order, to open the link directly, to open the scheme of the matching known app,
     * and to offer that app's install. It returns false only when no known app matches the scheme.
     */
    protected final boolean handleCrossAppDeepLink(FragmentActivity activity) {
        final Intent crossAppIntent = new Intent(Intent.ACTION_VIEW);
        crossAppIntent.setData(pendingDeepLink);
        if (Utils.get().isIntentAvailable(activity, crossAppIntent)) {
            launchAppIntent(activity, crossAppIntent);
        } else {
            GTMoreApp appToInstall = findAppToInstall(pendingDeepLink.getScheme());

            if (appToInstall == null) {
                return false;
            }

            String appSchemeUrl = appToInstall.getScheme();
            if (Utils.get().isIntentAvailable(activity, appSchemeUrl)) {
                // The app's scheme string is passed as the intent action here.
                launchAppIntent(activity, new Intent(appSchemeUrl));
            } else {
                offerAppInstall(activity, appToInstall);
            }
        }

        return true;
    }

    /**
     * Get the {@link GTMoreApp} that can be installed by the cross app deep link.
     *
     * @param targetAppUrl the app url to install.
     * @return the app that relates to the url.
     */
    @Nullable
    protected GTMoreApp findAppToInstall(@NonNull String targetAppUrl) {
        return UpgradeNavigator.findAppToInstall(targetAppUrl);
    }

    protected void launchAppIntent(FragmentActivity activity, Intent intent) {
        // The current activity is finished after handing off to the other app.
        activity.startActivity(Utils.get().prepareNewTaskIntent(intent));
        activity.finish();
    }

    protected void launchGame(String gameId, boolean addRecentlyPlayed) {

        // Builds the real-play launch path from the game id, so id 12 gives /LaunchGame/Real/12
        // before AppUrls completes it.
        final String gameCallUrl = AppUrls.getCompletedUrl("/LaunchGame/Real/" + gameId);

        // nothing to do once the launch has completed
        final GameLaunchCompletion completion = new GameLaunchCompletion() {
            @Override
            public void completion(boolean success, boolean hasBeenLaunched, final AppError error) {
            }
        };

        // The launch outcome is not acted upon.
        GTGamingApplication.gameLaunchCoordinator.launchGame(gameCallUrl, gameId, -1, completion);
    }

    protected void offerAppInstall(FragmentActivity activity, GTMoreApp app) {
        final String fragTag = "apk_downloader";

        final FragmentManager fragMng = activity.getSupportFragmentManager();
        // The apk_downloader tag means only one install dialog is shown at a time, and the
        // transaction goes on the back stack.
        final Fragment prev = fragMng.findFragmentByTag(fragTag);
        if (prev == null) {
            final FragmentTransaction fragTran = fragMng.beginTransaction();
            fragTran.addToBackStack(null);
            final GTDownloadAPKBet365DialogViewController dialog = GTDownloadAPKBet365DialogViewController.newInstance(GTDownloadAPKBet365DialogViewController.createBundle(app.getDownloadUrl(), app.getTitle(), app.getSubtitle(), app.getTitle()));
            dialog.show(fragTran, fragTag);
        }
    }

    /**
     * Package-visible, non-final fields, so code in this package can replace either handler.
     */
    PromotionHandler promotionHandler = DefaultPromotionHandler.get();
    MembersHandler membersHandler = DefaultMembersHandler.get();

    private static final String BINGO_PROMO_PREPATH = "/bingo/promotions/";

}
