/*
 * Shows one promotion pod, made of an image, an optional background image and an optional
 * more-info button, and turns taps into actions. The factory methods pack a GTPromotionsPagePod
 * into the argument Bundle, onCreate unpacks it into fields, and onCreateView loads the images and
 * wires the clickable views to onClick. A tap on the image dispatches on the stored button type to
 * join, deposit, game launch, app launch or link handling, and the link and launch handlers read
 * their target from the button's JSON extras. A tap on the more-info button opens its URL in the
 * in-app web view, and every handled tap also posts an analytics event.
 */
package com.calbeza.bet365App.controllers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.user.UserAccount;
import com.calbeza.bet365App.AppUrls;
import com.calbeza.bet365App.UpgradeNavigator;
import com.calbeza.bet365App.GTGamingApplication;
import com.calbeza.bet365App.MainPanelActivity;
import com.calbeza.bet365App.config.ContentRepository;
import com.calbeza.bet365App.coordinators.FinalCompletion;
import com.calbeza.bet365App.coordinators.GTWebViewCoordinator;
import com.calbeza.bet365App.deeplink.DeepLinkManager;
import com.calbeza.bet365App.events.GameEvents;
import com.calbeza.bet365App.model.entities.GTGame;
import com.calbeza.bet365App.model.entities.GTMoreApp;
import com.calbeza.bet365App.model.entities.GTPromotionButton;
import com.calbeza.bet365App.model.entities.GTPromotionButton.GTPromotionButtonType;
import com.calbeza.bet365App.model.entities.GTPromotionsPagePod;
import com.calbeza.bet365App.webview.GTWebViewActivity;
import com.calbeza.bet365BingoApp.R;
import com.calbeza.sharedresources.Url;
import com.calbeza.sharedresources.Utils;
import com.calbeza.sharedresources.eventbus.EventBusManager;
import com.calbeza.sharedresources.imageloader.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionFragment extends Fragment implements View.OnClickListener {

    /**
     * Custom Tabs intent extra keys. Putting the session key on a VIEW intent, even with a null
     * binder, asks a supporting browser to open the link as a Custom Tab, and the colour key sets
     * that tab's toolbar colour.
     */
    protected static final String EXTRA_CUSTOM_TABS_SESSION = "android.support.customtabs.extra.SESSION";
    protected static final String EXTRA_CUSTOM_TABS_TOOLBAR_COLOR = "android.support.customtabs.extra.TOOLBAR_COLOR";

    /**
     * Button type value taken from the arguments; it is -1 when the pod had no action button or
     * the button had no type.
     */
    protected int type;
    protected String image;
    /**
     * JSON text of the button's extra data, or an empty string when there was none. The launch
     * methods read its "ID" and "D" keys.
     */
    protected String buttonExtras;
    protected String moreInfoButtonText;
    protected String moreInfoButtonUrl;
    protected String backgroundImage;
    protected String promotionId;
    /**
     * Read once when the class is initialised, so later changes to
     * GTGamingApplication.webViewCoordinator are not seen here.
     */
    protected static GTWebViewCoordinator webViewCoordinator = GTGamingApplication.webViewCoordinator;


    /**
     * The "image" key holds the pod's own image, while "bg" holds the image argument, which the
     * one-argument factory passes as empty. "type" and "button" are written only when the pod has
     * an action button with a type or with extras. "mit", "miu" and "promo_id" carry the more-info
     * text, the more-info URL and the promotion id.
     */
    protected static Bundle createBundle (GTPromotionsPagePod promo, String image) {
        Bundle bundle = new Bundle ();
        bundle.putString ("image", promo.getImage ());

        GTPromotionButton button = promo.getActionButton ();
        if(button!=null) {

            GTPromotionButtonType type = promo.getActionButton ().getType ();
            if(type!=null)
                bundle.putInt ("type", type.getValue ());

            JSONObject extras = button.getExtraData ();
            if(extras!=null)
                bundle.putString ("button", extras.toString());
        }

        bundle.putString ("mit", promo.getMoreInfoButtonText ());
        bundle.putString ("miu", promo.getMoreInfoButtonUrl ());
        bundle.putString ("bg", image);
        bundle.putString("promo_id", promo.getPromotionId());
        return bundle;
    }

    private void launchJoin() {
        // Signed-in users get the members page and everyone else gets the join page, both in the
        // members web view.
        if (UserAccount.sharedInstance.authenticated) {
            webViewCoordinator.presentMembersWebView(AppUrls.kMembersUrl, null);
        } else {
            webViewCoordinator.presentMembersWebView(AppUrls.kJoinNowUrl, null);
        }
    }


    @Override
    public void onClick( View v ) {

        // Clicks on the promotion image and on the more-info button are told apart by view id. The
        // analytics call below runs after either one.
        if( v.getId() == R.id.promotion ) {
            switch( GTPromotionButtonType.getByValue( type ) ) {
                case Join:           launchJoin(); break;
                case Deposit:        launchDeposit(); break;
                case LaunchGame:     launchGame(); break;
                case LaunchApp:      launchOtherApp(); break;
                case OpenLink:       handleStandardOpenLinkClicked(); break;
                case LaunchExternalLink: launchExternalWebView(); break;
                case LaunchLinkInApp:   launchWebView(); break;
            }
        }

        if (v.getId() == R.id.action_button) {
            launchMoreInfoLinkUrl();
        }


        sendAnalyticPromotionClicked();
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        Bundle bundle = getArguments ();
        if (bundle != null) {
            image = bundle.getString ("image");
            // The defaults make missing keys behave as absent. type becomes -1, and the button
            // JSON and background become empty strings; onCreateView skips an empty background,
            // and parsing an empty JSON string fails into the callers' defaults.
            type = bundle.getInt ("type", -1);
            buttonExtras = bundle.getString ("button", "");
            moreInfoButtonText = bundle.getString ("mit");
            moreInfoButtonUrl = bundle.getString ("miu");
            backgroundImage = bundle.getString ("bg", "");
            promotionId = bundle.getString("promo_id");
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

        View view = inflater.inflate( R.layout.opening_offer, container, false );

        setImage(view, image);

        // Background loading is skipped when bg is empty, as it is for the one-argument
        // newInstance.
        if (backgroundImage!=null && !backgroundImage.equals("")) {
            setBackgroundImage(view, backgroundImage);
        }

        ImageView promotion = (ImageView) view.findViewById( R.id.promotion );
        promotion.setOnClickListener( this );

        Button actionButton = (Button)view.findViewById( R.id.action_button );
        if (actionButton != null) {

            // The button is shown only when both its text and its URL are non-empty. Otherwise it
            // is GONE and gets no listener, so launchMoreInfoLinkUrl is reached only when a URL is
            // present.
            if (moreInfoButtonText != null && !moreInfoButtonText.equals("") && moreInfoButtonUrl != null && !moreInfoButtonUrl.equals("")) {
                actionButton.setText (moreInfoButtonText);
                actionButton.setOnClickListener (this);
            } else {
                actionButton.setVisibility (View.GONE);
            }
        }

        return view;
    }

    public static PromotionFragment newInstance (GTPromotionsPagePod promo) {

        PromotionFragment fragment = new PromotionFragment();
        fragment.setArguments(createBundle(promo, ""));

        return fragment;
    }

    public static PromotionFragment newInstance (GTPromotionsPagePod promo, String backgroundImage) {

        PromotionFragment fragment = new PromotionFragment();
        fragment.setArguments(createBundle(promo, backgroundImage));

        return fragment;
    }

    public void setImage( View view, String imageName ) {

        ContentRepository repos = ContentRepository.getSingleton();

        ImageView promotionImageView = (ImageView) view.findViewById( R.id.promotion );
        // The full path is the repository's current image path with the image name appended
        // directly; no separator is added here.
        String imagePath = repos.currentImagePath() + imageName;
        ImageLoader.get().loadImage(imagePath, promotionImageView);

        view.setVisibility( View.VISIBLE );
    }

    public void setBackgroundImage( View view, String bgImageName ) {

        ContentRepository repos = ContentRepository.getSingleton();

        ImageView promotionBackGroundImageView = (ImageView) view.findViewById( R.id.promotion_background );
        // Layouts without a promotion_background view get no background image and are not made
        // visible by this method.
        if (promotionBackGroundImageView != null) {
            String bgImagePath = repos.currentImagePath() + bgImageName;
            ImageLoader.get().loadImage(bgImagePath, promotionBackGroundImageView);

            view.setVisibility( View.VISIBLE );
        }
    }


    protected void sendAnalyticPromotionClicked() {
        GTPromotionButtonType promotionButtonType = GTPromotionButtonType.getByValue (type);
        // The event carries the promotion id and the name of the stored button type, even when the
        // tap was on the more-info button.
        EventBusManager.get().post(new GameEvents.Promotions.PromoTapped(promotionId, promotionButtonType.toString()));
    }

    protected void launchWebView() {

        String str = extractLinkUrlFromButtonExtras();

        if (str != null && !str.equals (""))
            openWebViewWithUrl(str);
    }

    protected void openWebViewWithUrl( String url ) {
        Intent intent = new Intent (getActivity(), GTWebViewActivity.class);

        Bundle bundle = new Bundle();
        // GTWebViewActivity receives the address under the "URL" extra.
        bundle.putString ("URL", url);

        intent.putExtras (bundle);
        startActivityForResult (intent, 3);
    }

    protected boolean isAppDeepLink(String str) {
        Url url = new Url(str);
        return url.startsWith("bet365") && url.has("App://");
    }

    protected void launchDeepLink(String str) {
        if (str != null && !str.equals ("")) {
            // The host activity must be a MainPanelActivity, or this cast throws. The link is
            // stored as pending and then handled at once with that activity.
            MainPanelActivity activity = (MainPanelActivity) getActivity();
            Uri pendingDeepLink = Uri.parse(str);
            DeepLinkManager.getInstance().setPendingDeepLink(pendingDeepLink);
            DeepLinkManager.getInstance().handlePendingDeepLink(activity);
        }
    }

    protected void launchExternalWebView () {

        String str = extractLinkUrlFromButtonExtras();

        if (str != null && !str.equals("")) {

            final int colorGreen = ContextCompat.getColor(getContext(), R.color.bet365green);

            Intent intentBrowser = new Intent(Intent.ACTION_VIEW);

            Bundle extras = new Bundle();
            extras.putBinder(EXTRA_CUSTOM_TABS_SESSION, null);

            intentBrowser.putExtra(EXTRA_CUSTOM_TABS_TOOLBAR_COLOR, colorGreen);
            intentBrowser.putExtras(extras);
            intentBrowser.setData(Uri.parse(str));

            startActivity(intentBrowser);
        }
    }

    /**
     * Unlike launchWebView, the "D" link goes through the deep link manager rather than the in-app
     * web view. An empty or missing link does nothing.
     */
    protected void handleStandardOpenLinkClicked() {
        String str = extractLinkUrlFromButtonExtras();

        launchDeepLink(str);
    }

    protected void launchOtherApp() {

        // Tries three options in order: an app deep link for the ID, an installed activity that
        // answers to the ID as an intent action, or, when "D" is non-empty, a download dialog
        // built from it.
        String easyID = "";
        String extras = "";
        try {
            // "ID" is read before "D", so JSON with an ID but no D keeps easyID and leaves extras
            // empty. Any parse failure keeps the empty defaults.
            JSONObject json = new JSONObject(buttonExtras);
            easyID = json.getString ("ID");
            extras = json.getString ("D");
        } catch (JSONException ex) {
        }

        if (isAppDeepLink (easyID)) {
            launchDeepLink (easyID);
        }
        else if (Utils.get().isIntentAvailable(getActivity(), easyID)) {
            Intent tempIntent = new Intent(easyID);
            // The intent is prepared as a new task, with the app package passed along, and started
            // from the application context rather than from the activity.
            Intent intent = Utils.get().prepareNewTaskIntent(tempIntent, "com.calbeza.bet365BingoApp");
            GTGamingApplication.getContext().startActivity(intent);
        } else if (extras != null && !extras.equals ("")) {

            FragmentManager fragmentManager = getFragmentManager ();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction ();

            String downloadDialogTag = "apk_downloader";
            Fragment prevDialog = fragmentManager.findFragmentByTag(downloadDialogTag);
            // The tag check stops a second tap from stacking another dialog while one is already
            // showing. The transaction goes on the back stack so that Back removes the dialog.
            if (prevDialog == null) {

                fragmentTransaction.addToBackStack(null);

                GTMoreApp appToInstall = UpgradeNavigator.findAppToInstall (easyID);
                // An ID with no matching app gives the dialog an empty title.
                String appTitle = appToInstall != null ? appToInstall.getTitle() : "";

                Bundle bundle = GTDownloadAPKBet365DialogViewController.createBundle (extras, null, null, appTitle);
                GTDownloadAPKBet365DialogViewController dialog = GTDownloadAPKBet365DialogViewController.newInstance (bundle);
                dialog.show (fragmentTransaction, downloadDialogTag);
            }
        }
    }

    /**
     * Returns the "D" value from the button JSON, or null if the JSON cannot be parsed or has no
     * "D". A value starting with / is treated as a site path and completed against
     * AppUrls.base_mobile_url, so /promotions becomes a full address on that base. Other values,
     * such as absolute URLs or deep links, are returned as they are.
     */
    protected String extractLinkUrlFromButtonExtras () {

        String url = null;
        try {
            JSONObject json = new JSONObject(buttonExtras);
            url = json.getString ("D");
        } catch (JSONException ex) {
        }

        if (url != null && !url.equals("")) {
            // Check if starting with slash /
            if (url.startsWith("/")) {
                url = AppUrls.getCompletedUrl(AppUrls.base_mobile_url, url).toString ();
            }
        }

        return url;
    }

    protected void launchMoreInfoLinkUrl() {

        if (moreInfoButtonUrl != null && !moreInfoButtonUrl.equals("")) {
            if (moreInfoButtonUrl.startsWith("/")) {
                // The completed URL is written back to the field, so later taps skip the
                // completion step.
                moreInfoButtonUrl = AppUrls.getCompletedUrl(AppUrls.base_mobile_url, moreInfoButtonUrl).toString ();
            }

            openWebViewWithUrl(moreInfoButtonUrl);
        }
    }

    protected void launchDeposit() {

        if (UserAccount.sharedInstance.authenticated) {
            webViewCoordinator.presentMembersWebView(AppUrls.kDepositUrl, null);
        }
        else {
            // Signed-out users are asked to authenticate first, and the deposit page opens only if
            // the completion reports true.
            GTGamingApplication.modalViewCoordinator.authenticate(false, new FinalCompletion() {
                @Override
                public void completion(boolean shouldLaunchDeposit, UserAccount user, AuthError error) {
                    if (shouldLaunchDeposit) {
                        webViewCoordinator.presentMembersWebView(AppUrls.kDepositUrl, null);
                    }
                }
            });
        }
    }

    Bundle getBundle(GTGame game) {
        Bundle bundle = new Bundle();
        // The receiver of the gameClicked broadcast finds the game's own bundle under "game".
        bundle.putBundle("game", game.getBundle());
        return bundle;
    }

    protected void launchGame() {

        String gameId = "";
        try {
            JSONObject json = new JSONObject(buttonExtras);
            gameId = json.getString("ID");
        } catch (JSONException ex){
        }

        // A missing or unparsable ID leaves gameId empty. If no game matches, the tap does nothing
        // beyond sending the analytics event.
        GTGame game = GTGame.getUtility().getGameBasedOnId(gameId);

        if (game != null) {
            // The launch is requested through a local broadcast rather than being started here.
            LocalBroadcastManager.getInstance(GTGamingApplication.getContext()).sendBroadcast(new Intent("gameClicked").putExtras(getBundle(game)));
        }
    }

}
