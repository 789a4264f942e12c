/*
 * Holds the app's shared string keys, fragment tags, product names and activity request and result
 * codes. Screens look up fragments by these tags, for example the APK download dialog is found by
 * GT_FRAG_APK_DOWNLOADER. Intents and Bundles carry values under these keys.
 */
package com.calbeza.bet365App;

public final class GTConstants
{
    /**
     * These string keys are matched by exact value, so renaming a constant is harmless but
     * changing its string breaks any sender or receiver that still uses the old text.
     */
    @Deprecated
    public static final String kJackpotsFinished = "JackpotsFinished";
    @Deprecated
    public static final String kJackpotsIncrement = "JackpotsIncrement";
    public static final String kLoggedOut = "loggedOut";
    public static final String kLoginComplete = "LoginComplete";
    public static final String kLoginNetworkCancelled = "loginNetworkCancelled";
    public static final String kLogoutComplete = "LogoutComplete";
    @Deprecated
    public static final String kSessionComplete = "sessionComplete";

    public static final String kMenuMoved = "menuMoved";
    public static final String kCloseMenu = "closeMenu";

    public static final String kCloseGameLaunch = "closeGameLaunch";

    public static final String kBingoTicker = "BingoTicker";
    public static final String kBingoHomeViewControllerLoaded = "BingoHomeViewControllerLoaded";


    public static final String kMenuClicked = "menuClicked";
    public static final String kMembersClicked = "membersClicked";
    public static final String kHomeClicked = "homeClicked";
    public static final String kLoginClicked = "loginClicked";
    public static final String kLogoutClicked = "LogoutClicked";

    public static final String kMembersButtonClicked = "membersButtonClicked";
    public static final String kBingoGameClicked = "bingoGameClicked";
    public static final String kGameClicked = "gameClicked";

    public static final String kRequestContent = "requestContent";
    public static final String kContentLoaded = "contentLoaded";
    public static final String kAPIError = "apiError";
    public static final String kRetryDomain = "retryDomain";

    public static final String kRealityCheck = "RealityCheck";
    public static final String kResponsibleGambling = "responsibleGambling";

    public static final String kLaunchGame = "launchGameLaunch";
    public static final String kGamePlayed = "gamePlayed";

    public static final String kOpenPromoUrl = "kOpenPromoUrl";

    public static final String kInsufficientFunds = "insufficientFunds";
    public static final String kDepositClicked = "depositClicked";
    public static final String kWithdrawClicked = "withdrawClicked";
    public static final String kTransferClicked = "transferClicked";
    public static final String kJoinClicked = "joinClicked";

    public static final String kNetworkError = "networkError";
    public static final String kCheckBalance = "checkBalance";

    public static final String kLostLoginClicked = "lostLoginClicked";
    public static final String kPromotionActionAfterLogin = "promotionActionAfterLogin";

    public static final String kLaunchLobby = "launchBingoLobby";
    public static final String kOtherAppsClicked = "otherAppsClicked";
    public static final String kRemoveOverlay = "removeOverlay";

    public static final String kShowSecondaryAuth = "showSecondaryAuth";
    public static final String kShowAutoLogginInDialog = "kShowAutoLogginInDialog";


    /**
     * Fragment tags are compared by their string values in findFragmentByTag. Two fragments shown
     * with the same tag cannot be told apart, so each tag must stay unique. GT_FRAG_SIMPLE_DIALOG
     * registers under the value "promotion_optin_dialog", so code must look it up through the
     * constant.
     */
    public static final String GT_FRAG_MEMBERS_DROPDOWN = "members_dropdown";
    public static final String GT_FRAG_HOME = "HOME";
    public static final String GT_FRAG_PROMOTIONS = "PROMOTIONS";
    public static final String GT_FRAG_GAMES = "GAMES";
    public static final String GT_FRAG_MENU = "MENU";
    public static final String GT_FRAG_APK_DOWNLOADER = "apk_downloader";
    public static final String GT_FRAG_PROMOTION_DETAIL = "promotion_detail";
    public static final String GT_FRAG_SIMPLE_DIALOG = "promotion_optin_dialog";
    public static final String GT_FRAG_GAME_LAUNCH = "game_launch";

    public static final String GT_FRAG_MOREAPPS = "MOREAPPS";

    public static final String GT_FRAG_LOGGEDINMODAL = "loggedInModal";
    public static final String GT_FRAG_INSUFFICIENTMODAL = "insufficientModal";
    public static final String GT_FRAG_LOGIN = "login";

    /**
     * Product brands, each with its display text.
     */
    public enum GTProducts
    {
        /**
         * Each constant carries its display text. For example, bingo.toString() gives "Bingo",
         * while bingo.name() still gives "bingo" for lookups with valueOf.
         */
        casino("Casino"),
        vegas("Vegas"),
        bingo("Bingo"),
        games("Games");

        private final String text;


        GTProducts(String aText)
        {
            text = aText;
        }


        /**
         * This is final, so no constant can change the display text by overriding it.
         */
        @Override
        public final String toString()
        {
            return text;
        }
    }

    /**
     * This is the Bundle key under which GTBingoApplication stores the promotions page URL.
     */
    public static final String URL = "URL";

    /**
     * Return codes from the member's screen
     */
    public static final int GT_RESULT_MEMBERSCLOSE = 0;
    /**
     * Result codes repeat across groups: members close, help close and game close are all 0. A
     * result is therefore only meaningful together with the request code that started the screen.
     */
    public static final int GT_RESULT_LOGIN = 1;
    public static final int GT_RESULT_INSUFFICIENT = 2;
    public static final int GT_RESULT_MEMBERSCLOSE_FOR_REAUTHENTICATION = 4;
    /**
     * Return codes from the help
     */
    public static final int GT_RESULT_HELPCLOSE = 0;
    /**
     * Return codes from the game launch
     */
    public static final int GT_RESULT_GAMECLOSE = 0;
    /**
     * Value 4 is used both here and by GT_RESULT_MEMBERSCLOSE_FOR_REAUTHENTICATION, so a result
     * handler must branch on the request code first.
     */
    public static final int GT_RESULT_GAMECLOSE_DUE_TO_RC_POLLER = 3;
    public static final int GT_RESULT_TMP_GAMECLOSE_DUE_TO_RC = 4;
    public static final int GT_RESULT_GAMELAUNCH_ERROR = 5;
    public static final int GT_RESULT_UNSUPPORTED_CURRENCY = 6;
    /**
     * Intent requests codes
     */
    public static final int GT_REQUEST_GAMELAUNCH = 1;
    public static final int GT_REQUEST_MEMBERSVIEW = 2;
    public static final int GT_REQUEST_HELPVIEW = 3;
    /**
     * This request code sits well apart from the values 1 to 3, so it does not clash with the
     * screen requests.
     */
    public static final int GT_REQUEST_GOOGLEPAY_PAYMENT = 991;
}
