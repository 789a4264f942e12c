/*
 * Shows one stored promotion pod as a fixed-size, title-less dialog and carries out the action
 * that the pod's button type selects. newInstance stores only the pod id, onCreate loads the pod
 * and its action button from storage, and customiseLayout fills the image, titles, texts and
 * buttons from them. onClick dispatches by view id and then by button type to the join, deposit,
 * opt-in, game-launch, other-app and link handlers. Several of these read the shared UserAccount
 * authenticated flag and send the user through the modal authenticate flow before acting. Opt-in
 * results come back through OptinRequestComplete, which shows a message taken from the button's
 * extra data.
 */
package com.calbeza.bet365App.controllers;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbeza.auth.AuthenticationManager;
import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.session.SessionRequestHandler;
import com.calbeza.auth.user.UserAccount;
import com.calbeza.bet365App.AppUrls;
import com.calbeza.bet365App.UpgradeNavigator;
import com.calbeza.bet365App.GTGamingApplication;
import com.calbeza.bet365App.config.ContentRepository;
import com.calbeza.bet365App.coordinators.FinalCompletion;
import com.calbeza.bet365App.coordinators.GameLaunchCompletion;
import com.calbeza.bet365App.logging.Logger;
import com.calbeza.bet365App.model.entities.GTGame;
import com.calbeza.bet365App.model.entities.GTMoreApp;
import com.calbeza.bet365App.model.entities.GTPromotionButton;
import com.calbeza.bet365App.model.entities.GTPromotionsPagePod;
import com.calbeza.bet365App.requests.GTOptinRequest;
import com.calbeza.bet365App.webview.GTWebViewActivity;
import com.calbeza.bet365BingoApp.R;
import com.calbeza.sharedresources.BaseDialogFragment;
import com.calbeza.sharedresources.SimpleCloseDialog;
import com.calbeza.sharedresources.Utils;
import com.calbeza.sharedresources.error.AppError;
import com.calbeza.sharedresources.imageloader.ImageLoader;

import org.json.JSONObject;

/**
 * customiseLayout and every click handler dereference pod, so initPod must have run before the
 * view is built or any click arrives.
 */
public final class PromotionDetailFragment extends BaseDialogFragment implements View.OnClickListener, GTOptinRequest.OptinRequestListener {

    /**
     * Argument key under which newInstance stores the pod id and onCreate reads it back.
     */
    private static final String BUNDLE_PROMOTION_POD_ID = "PROMOTION_POD";
    /**
     * Extra-data key read as the game id in showGamePlayWebView, as the package id in
     * launchOtherApp and as the promotion id in launchOptIn.
     */
    private static final String PROMOTION_ID = "ID";
    /**
     * Extra-data key read both as the link url for the link actions and as the download url for
     * launchOtherApp.
     */
    private static final String PROMOTION_LINK_KEY_D = "D";
    private static final String LOG_PROMOTION_LINK_ERROR = "Promotion link error";
    /**
     * Custom Tabs intent extra names, spelled out as strings so launchExternalLinkUrl can set them
     * on a plain ACTION_VIEW intent.
     */
    private static final String EXTRA_CUSTOM_TABS_TOOLBAR_COLOR = "android.support.customtabs.extra.TOOLBAR_COLOR";
    private static final String EXTRA_CUSTOM_TABS_SESSION = "android.support.customtabs.extra.SESSION";
    /**
     * A link that starts with this character is treated as a path and joined to the mobile base
     * url in launchInAppLinkUrl.
     */
    private static final String PATH_DIVIDER = "/";
    /**
     * Both are loaded in initPod; podActionButton may be null, and customiseLayout hides the
     * action button in that case so no action click can arrive.
     */
    protected GTPromotionsPagePod pod;
    protected GTPromotionButton podActionButton;
    private ProgressBar progressBar;
    /**
     * Used as the 'no value' marker for the more-info text, the link url and the launchOtherApp
     * defaults.
     */
    private static final String EMPTY_STRING = "";
    private Button actionButton;
    private Button moreInfoButton;

    /**
     * Only the id travels in the arguments, so the pod is re-read from storage each time the
     * fragment is created, including after recreation.
     */
    public static PromotionDetailFragment newInstance(long podId) {
        PromotionDetailFragment f = new PromotionDetailFragment();

        Bundle args = new Bundle();
        args.putLong(BUNDLE_PROMOTION_POD_ID, podId);

        f.setArguments(args);

        return f;
    }

    @Override
    public String getTAG() {
        return this.getClass().getCanonicalName();
    }

    /**
     * getArguments is read without a null check, so this fragment must be created through
     * newInstance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies the no-title style with the promotion detail theme before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.PromotionDetail);

        long promotionPodId = getArguments().getLong(BUNDLE_PROMOTION_POD_ID);

        initPod(promotionPodId);
    }

    /**
     * findById returns the stored pod for this id; if none exists, pod is null and the next line
     * throws, so the id must refer to a pod that is still stored.
     */
    public void initPod(Long podId) {
        this.pod = GTPromotionsPagePod.findById(GTPromotionsPagePod.class, podId);
        this.podActionButton = this.pod.getActionButton();
    }

    @Override
    protected void customiseLayout(View view) {

        ContentRepository repo = ContentRepository.getSingleton();

        // Some layouts have no back button, hence the null check.
        Button backButton = (Button)view.findViewById(R.id.back);

        if (backButton !=null) {
            backButton.setOnClickListener(this);
        }

        actionButton = (Button)view.findViewById(R.id.action_button);

        // For a Join button a signed-in user sees the deposit label, matching onJoinClicked, which
        // sends signed-in users to the deposit page.
        if (Boolean.valueOf(this.podActionButton != null)){

            if (isAuthenticated() && (this.podActionButton.getType() == GTPromotionButton.GTPromotionButtonType.Join)){
                actionButton.setText(R.string.deposit);
            } else{
                actionButton.setText(this.podActionButton.getText());
            }
            actionButton.setOnClickListener(this);
        } else{
            actionButton.setVisibility(View.GONE);
        }

        // The progress bar starts hidden; showProgressBar reveals it and hideProgressBar makes it
        // invisible again.
        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        moreInfoButton = (Button)view.findViewById(R.id.more_info_button);

        // The more-info button is shown only when its text is non-empty; getMoreInfoButtonText
        // must not return null, since equals is called on it.
        if(Boolean.valueOf(!this.pod.getMoreInfoButtonText().equals(EMPTY_STRING)) == true) {
            moreInfoButton.setText(this.pod.getMoreInfoButtonText());
            moreInfoButton.setOnClickListener(this);
        } else {
            moreInfoButton.setVisibility(View.GONE);
        }

        ImageView promotionImage = (ImageView) view.findViewById(R.id.promo_image);

        // The repository's current image path and the pod's image name are joined directly, so one
        // of them must carry any separator.
        String path = repo.currentImagePath() + this.pod.getImage();

        ImageLoader.get()
                .with(getContext())
                .load(path)
                .placeholder(R.drawable.image_placeholder)
                .into(promotionImage);

        TextView titleLine1 = (TextView)view.findViewById(R.id.title_line1);
        TextView titleLine2 = (TextView)view.findViewById(R.id.title_line2);
        TextView subTitle = (TextView)view.findViewById(R.id.sub_title);
        TextView paragraphs = (TextView)view.findViewById(R.id.paragraphs);
        TextView termsAndConditions = (TextView)view.findViewById(R.id.terms_and_conditions);

        titleLine1.setText(this.pod.getTitle());

        // The second title line exists only in some layouts.
        if (titleLine2 != null){
            titleLine2.setText(this.pod.getTitleLine2());
        }

        final String code3_subtitle = this.pod.getSubTitle();

        subTitle.setText(code3_subtitle);

        final String code3_paragraphs = this.pod.getContentText();
        paragraphs.setText(code3_paragraphs);

        // Terms are hidden when the text is null or empty, so the dialog has no blank block.
        String code3_tcs = this.pod.getTermsText();
        if(code3_tcs == null || code3_tcs.equals("")){
            termsAndConditions.setVisibility(View.GONE);
        } else {
            termsAndConditions.setText(this.pod.getTermsText());
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.promotion_detail;
    }

    /**
     * Runs on every resume, so the fixed window size is reapplied each time the dialog comes back.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        try {

            // A zero width or height leaves the window at its default size, and a missing
            // dimension resource is caught below with the same result.
            int width = getResources().getDimensionPixelSize(R.dimen.promo_detail_page_width);
            int height = getResources().getDimensionPixelSize(R.dimen.promo_detail_page_height);

            // Set a fixed size for this dialog based on dimensions in XML
            if (width != 0 && height != 0) {
                getDialog().getWindow().setLayout(width,height);
            }

        } catch (Resources.NotFoundException e) {
            // Resource which does not exist!
        }
    }

    /**
     * OpenLink and LaunchExternalLink both open the external browser; LaunchLinkInApp uses the
     * in-app web view instead.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            dismiss();
        } else if (view.getId() == R.id.action_button) {

            switch (podActionButton.getType()) {
                case Join:
                    onJoinClicked();
                    break;
                case Deposit:
                    onDepositClicked();
                    break;
                case OptIn:
                    onOptInClicked();
                    break;
                case LaunchGame:
                    onLaunchGameClicked();
                    break;
                case LaunchApp:
                    launchOtherApp();
                    break;
                case OpenLink:
                    launchExternalLinkUrl();
                    break;
                case LaunchLinkInApp:
                    launchInAppLinkUrl();
                    break;
                case LaunchExternalLink:
                    launchExternalLinkUrl();
                    break;
            }
        } else if (view.getId() == R.id.more_info_button) {
            moreInfoClicked();
        }
    }

    /**
     * A signed-in flag can outlast the server session, so the status is refreshed first and the
     * flag checked again in the callback before launching.
     */
    private void onLaunchGameClicked() {

        if (isAuthenticated()){
            AuthenticationManager.get().updateAuthenticationStatus(new SessionRequestHandler.SessionCompletion() {
                @Override
                public void onComplete(UserAccount userAccount, AuthError authError) {

                    if (isAuthenticated()) {
                        showGamePlayWebView();
                    } else {
                        onLaunchGameClicked_Authenticate();
                    }
                }
            });
        } else {
            onLaunchGameClicked_Authenticate();
        }

    }

    /**
     * Launches the game only when authentication reports success; on failure or cancel nothing
     * happens.
     */
    private void onLaunchGameClicked_Authenticate(){
        GTGamingApplication.modalViewCoordinator.authenticate(false, new FinalCompletion() {
            @Override
            public void completion(boolean success, UserAccount userAccount, AuthError authError) {

                if (success){
                    showGamePlayWebView();
                }
            }
        });
    }

    /**
     * A balance of zero or less opens the insufficient-funds modal, whose completion calls this
     * method again so the balance check repeats with the new amount; otherwise the game named in
     * the button's extra data is launched.
     */
    private void showGamePlayWebView(){

        int MINIMUM_BALANCE = 0;

        if (UserAccount.sharedInstance.totalBalance <= MINIMUM_BALANCE) {
            GTGamingApplication.modalViewCoordinator.presentInsufficientFundsModalWithCompletion(new FinalCompletion() {
                @Override
                public void completion(boolean success, UserAccount account, AuthError authError) {
                    // Uses the account passed to the completion, not the shared instance, to
                    // decide whether to retry.
                    if (account.totalBalance > MINIMUM_BALANCE) {
                        PromotionDetailFragment.this.showGamePlayWebView();
                    }
                }
            });
        } else {
            String gameId = this.podActionButton.getExtraDataString(PROMOTION_ID);
            // Looks up the game id read from the extra data; a null result means the game is not
            // in the local list and leads to the message dialog below.
            GTGame game = GTGame.getUtility().getGameBasedOnId(gameId);

            if (game != null){

                // For example game id 42 gives the path /LaunchGame/Real/42, which
                // AppUrls.getCompletedUrl turns into the full launch url.
                String gamePlayUrl = AppUrls.getCompletedUrl("/LaunchGame/Real/" +
                        game.getGameId());

                String gameId1 = String.valueOf(game.getGameId());
                int containerProviderImplementationId = game.getProviderImplementationId();

                GTGamingApplication.gameLaunchCoordinator.launchGame(gamePlayUrl, gameId1, containerProviderImplementationId, new GameLaunchCompletion() {
                    @Override
                    public void completion(boolean success, boolean launchInAppBrowser, AppError appError) {
                        // The progress bar is hidden whatever the outcome of the launch.
                        hideProgressBar();
                    }
                });

            } else {

                // Reuses the opt-in dialog tag, so OptinRequestComplete's duplicate check also
                // sees this dialog.
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();

                ft.addToBackStack(null);

                String errorMessage = getResources().getString(R.string.game_not_available);

                Bundle b = SimpleCloseDialog.createBundle(errorMessage);
                SimpleCloseDialog.newInstance(b).show(ft, "promotion_optin_dialog");
            }
        }
    }

    /**
     * Signed-in users go straight to deposit; others go to the join page, with no authenticate
     * step.
     */
    private void onJoinClicked() {
        if (isAuthenticated()) {
            launchDeposit();
        } else {
            launchJoin();
        }
    }

    private void onDepositClicked() {
        if (isAuthenticated()) {
            launchDeposit();
        } else {
            // After a successful sign-in the pod is looked up again before depositing, because it
            // may have been removed meanwhile.
            GTGamingApplication.modalViewCoordinator.authenticate(false, new FinalCompletion() {
                @Override
                public void completion(boolean success, UserAccount userAccount, AuthError authError) {
                    if (success){

                        GTPromotionsPagePod currentPod = GTPromotionsPagePod.findById(GTPromotionsPagePod.class,
                                PromotionDetailFragment.this.pod.getId());

                        if (currentPod != null) {
                            // Sets the action button back to its configured label after sign-in.
                            PromotionDetailFragment.this.actionButton.setText(podActionButton.getText());
                            launchDeposit();
                        } else {
                            // PROMOTION WAS REMOVED WHILE WE WERE AUTHENTICATING
                            dismiss();
                        }
                    }
                }
            });
        }
    }

    private void onOptInClicked() {

        if (isAuthenticated()) {
            launchOptIn();
        } else {
            // Same sign-in and re-check sequence as onDepositClicked, ending in the opt-in
            // request.
            GTGamingApplication.modalViewCoordinator.authenticate(false, new FinalCompletion() {
                @Override
                public void completion(boolean success, UserAccount userAccount, AuthError authError) {
                    if (success){

                        GTPromotionsPagePod currentPod = GTPromotionsPagePod.findById(GTPromotionsPagePod.class,
                                PromotionDetailFragment.this.pod.getId());

                        if (currentPod != null) {
                            launchOptIn();
                        } else {
                            // PROMOTION WAS REMOVED WHILE WE WERE AUTHENTICATING
                            dismiss();
                        }
                    }
                }
            });
        }
    }

    /**
     * Reads the shared account flag on each call, so checks made inside callbacks see any change
     * from the sign-in flow.
     */
    private boolean isAuthenticated() {
        return UserAccount.sharedInstance.authenticated;
    }

    private void launchJoin() {
        GTGamingApplication.webViewCoordinator.presentMembersWebView(AppUrls.kJoinNowUrl, null);
    }

    protected void launchDeposit() {
        GTGamingApplication.webViewCoordinator.presentMembersWebView(AppUrls.kDepositUrl, null);
    }

    /**
     * Starts the other app when an activity answers its package id; otherwise offers a download
     * dialog when a download url is present, and does nothing when neither applies.
     */
    protected void launchOtherApp() {

        String packageId = EMPTY_STRING;
        String downloadUrl = EMPTY_STRING;

        try {
            // If a key is missing or the extra data cannot be read, the remaining value stays the
            // empty string and the checks below treat it as absent.
            JSONObject data = this.podActionButton.getExtraData();
            packageId = data.getString(PROMOTION_ID);
            downloadUrl = data.getString(PROMOTION_LINK_KEY_D);

        } catch (org.json.JSONException ex) {
            // Values that could not be read keep their defaults
        }

        // The package id is used as an intent action string, both for the availability check and
        // to build the start intent.
        if (Utils.get().isIntentAvailable(getActivity(), packageId)) {
            Intent startIntent = new Intent(packageId);
            Intent intent = Utils.get().prepareNewTaskIntent(startIntent, "com.calbeza.bet365BingoApp");
            // Started from the application context, not this fragment.
            GTGamingApplication.getContext().startActivity(intent);
        } else {

            if (downloadUrl != null && !downloadUrl.equals(EMPTY_STRING)) {
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();

                // The tag check stops a second download dialog from being stacked on one already
                // shown.
                Fragment prev = fragmentManager.findFragmentByTag("apk_downloader");

                if (prev == null) {
                    ft.addToBackStack(null);

                    GTMoreApp moreApp = UpgradeNavigator.findAppToInstall(packageId);
                    // The dialog title is the app's name from the install list, or empty when the
                    // package is not listed.
                    String appName = moreApp != null
                            ? moreApp.getTitle()
                            : new String();

                    Bundle b = GTDownloadAPKBet365DialogViewController.createBundle(downloadUrl, null, null, appName);
                    GTDownloadAPKBet365DialogViewController.newInstance(b).show(ft, "apk_downloader");
                }
            }
        }
    }

    /**
     * Opens the link url in an external viewer; a null or empty url does nothing.
     */
    protected void launchExternalLinkUrl() {
        String url = extractLinkUrlFromButtonExtras();

        if (url != null && !url.equals(EMPTY_STRING)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            Bundle extras = new Bundle();
            // The session extra is added with a null binder and the toolbar colour is set from the
            // app's colour resource, so a browser that supports Custom Tabs can style the page.
            extras.putBinder(EXTRA_CUSTOM_TABS_SESSION, null);
            intent.putExtra(EXTRA_CUSTOM_TABS_TOOLBAR_COLOR, ContextCompat.getColor(getContext(), R.color.bet365green));
            intent.putExtras(extras);

            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    }

    /**
     * Relative paths are completed against the mobile base url, while full urls pass through
     * unchanged, and the page opens in the app's own web view.
     */
    protected void launchInAppLinkUrl() {

        String url = extractLinkUrlFromButtonExtras();

        if (url != null && !url.equals("")) {
            if(url.startsWith(PATH_DIVIDER)) {
                url = AppUrls.getCompletedUrl(AppUrls.base_mobile_url, url).toString();
            }

            Intent myWebLink = new Intent(getActivity(), GTWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("URL", url);
            myWebLink.putExtras(bundle);

            // Uses the same request code as moreInfoClicked.
            startActivityForResult(myWebLink, 3);
        }
    }

    /**
     * A missing promotion id skips the network request and reports the generic failure status
     * through OptinRequestComplete, so the user still gets a message.
     */
    protected void launchOptIn() {

        String promotionId = podActionButton.getExtraDataString(PROMOTION_ID);

        if (promotionId == null) {
            OptinRequestComplete(GTOptinRequest.GTOptinRequestStatus.UserHasTriedToOptInButSomethingUnexpectedWentWrong);
        } else {
            // This fragment is the listener, so the request's result arrives in
            // OptinRequestComplete.
            GTOptinRequest request = new GTOptinRequest(promotionId, this);
            request.exec();
        }
    }

    /**
     * Opens the pod's more-info url in the app's web view; the button is only clickable when its
     * text is non-empty.
     */
    protected void moreInfoClicked()
    {
        Intent myWebLink = new Intent(getActivity(), GTWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("URL", this.pod.getMoreInfoButtonUrl());
        myWebLink.putExtras(bundle);

        startActivityForResult(myWebLink, 3);
    }

    /**
     * Maps the status to an extra-data key: a fresh opt-in reads MS, an earlier opt-in reads MA
     * and every other status keeps ME. For example, an already-opted-in status shows the text
     * stored under MA, or the system error string if that key has no value.
     */
    @Override
    public void OptinRequestComplete(GTOptinRequest.GTOptinRequestStatus status) {

        String optinMessageKey = "ME";

        switch (status){
            case UserHasJustSuccessfullyOptedIn:
                optinMessageKey = "MS";
                break;
            case UserHasTriedToOptInButWasAlreadyOptedInToThisOffer:
                optinMessageKey = "MA";
                break;
            default:
                break;
        }

        // The request may finish after the dialog has been closed; without this check getString
        // and getFragmentManager would run on a detached fragment.
        if (!isAdded()) {
            return;
        }

        String message = this.podActionButton.getExtraDataString(optinMessageKey);

        if (message == null) {
            message = getString(R.string.kSystemError);
        }

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Shows nothing if a dialog with this tag is still showing, so repeat results do not stack
        // dialogs.
        Fragment prev = fragmentManager.findFragmentByTag("promotion_optin_dialog");

        if (prev == null) {
            ft.addToBackStack(null);

            Bundle b = SimpleCloseDialog.createBundle(message);
            SimpleCloseDialog.newInstance(b).show(ft, "promotion_optin_dialog");
        }
    }

    /**
     * Reads the action button from the pod again rather than using podActionButton; on a JSON
     * error it logs and returns null, which callers treat as no link.
     */
    protected String extractLinkUrlFromButtonExtras() {
        String url = null;

        try {
            GTPromotionButton button = this.pod.getActionButton();
            JSONObject data = button.getExtraData();
            url = data.getString(PROMOTION_LINK_KEY_D);
        } catch (org.json.JSONException ex) {
            GTGamingApplication.getLogger().log(Logger.Severity.ERROR, LOG_PROMOTION_LINK_ERROR, ex);
        }

        return url;
    }

    /**
     * Makes the label transparent and disables the button so it cannot be tapped again while work
     * runs; if the fields are not set yet, the views are looked up in the activity.
     */
    protected void showProgressBar() {
        if (actionButton == null) {
            actionButton = (Button)getActivity().findViewById(R.id.action_button);
        }

        if (actionButton != null) {
            actionButton.setTextColor(ContextCompat.getColor(actionButton.getContext(), android.R.color.transparent));
            actionButton.setEnabled(false);
        }

        if (progressBar == null) {
            progressBar = (ProgressBar)getActivity().findViewById(R.id.progressBar);
        }

        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callbacks may arrive after detach, when getActivity is null, so everything is skipped unless
     * the fragment is added.
     */
    protected void hideProgressBar() {
        if (isAdded()){

            if (actionButton == null){
                actionButton = (Button)getActivity().findViewById(R.id.action_button);
            }

            if (actionButton != null){
                // Restores black label text and re-enables taps; the bar becomes INVISIBLE and
                // keeps its space, unlike the GONE set in customiseLayout.
                actionButton.setTextColor(ContextCompat.getColor(actionButton.getContext(), android.R.color.black));
                actionButton.setEnabled(true);
            }

            if (progressBar == null){
                progressBar = (ProgressBar)getActivity().findViewById(R.id.progressBar);
            }

            if (progressBar != null){
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

}
