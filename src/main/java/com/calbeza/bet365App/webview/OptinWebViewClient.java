package com.calbeza.bet365App.webview;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.webkit.WebView;

import com.calbeza.auth.error.AuthError;
import com.calbeza.auth.user.UserAccount;
import com.calbeza.bet365App.AppUrls;
import com.calbeza.bet365App.GTGamingApplication;
import com.calbeza.bet365App.controllers.GamesFragment;
import com.calbeza.bet365App.coordinators.FinalCompletion;
import com.calbeza.bet365App.coordinators.GTWebViewCoordinator;
import com.calbeza.bet365App.logging.Logger;
import com.calbeza.bet365App.navigation.MenuDelegateOwner;
import com.calbeza.bet365App.requests.GTOptinRequest;
import com.calbeza.bet365BingoApp.R;
import com.calbeza.sharedresources.SimpleCloseDialog;
import com.calbeza.sharedresources.UrlUtils;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This class is used to override to extract the required 'Opt-in" information.  
 */
public final class OptinWebViewClient extends BaseWebViewClient implements GTOptinRequest.OptinRequestListener {
	
	/**
	 * Set from the offerid argument before onOptInClicked runs, because after sign-in launchOptIn
	 * reads it later from a callback.
	 */
	String offerId;
	String gameId;
	int providerId = -1;	// set to invalid default

	public OptinWebViewClient(ActivityProvider activityProvider) {
		super(activityProvider);

	}
	
	/**
	 * shouldOverrideUrlLoading compares this result with the original URL; only a changed string
	 * causes a reload.
	 */
	private static String getValidatedUrl(String sUrl) {
		String sNewUrl = AppUrls.appendNonMembersDefGN(sUrl);
		return sNewUrl;
		
	}
	
	@Override
	public void OptinRequestComplete(GTOptinRequest.GTOptinRequestStatus isOptedIn) {
        // Two statuses get their own message; every other status falls to optin_me, including the
        // failure launchOptIn reports when offerId is null.
        int message = 0;
        
        switch (isOptedIn) {
        	case UserHasJustSuccessfullyOptedIn:
    	        message = R.string.optin_ms;
				break;
            case UserHasTriedToOptInButWasAlreadyOptedInToThisOffer:
            	message = R.string.optin_ma;
				break;
			default:
				message = R.string.optin_me;
				break; 
        }
        String msg = GTGamingApplication.getContext().getResources().getString(message);

        
        // With no activity the message cannot be shown, so it is only logged, with a new Throwable
        // to record where this happened.
        FragmentActivity activity = (FragmentActivity) getActivity();
        if (activity != null) {
        	FragmentManager sfm = activity.getSupportFragmentManager();
            FragmentTransaction ft = sfm.beginTransaction();
            // Checking the tag first stops a second result from stacking a second dialog while one
            // is still open; in that case the transaction is begun but never committed.
            Fragment prev = sfm.findFragmentByTag("promotion_optin_dialog");
        	if (prev == null) {
	            // Adding the transaction to the back stack lets back press undo the transaction
	            // that shows the dialog.
	            ft.addToBackStack(null);
	            DialogFragment newFragment = SimpleCloseDialog.newInstance(SimpleCloseDialog.createBundle(msg));
	            newFragment.show(ft, "promotion_optin_dialog");
            }
        }
        else {
        	Logger.getLogger().log(Logger.Severity.WARN, "Failed to show Promotion optin dialog message " + msg, new Throwable());
        }
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webview, String url) {
		// Locale.US keeps lower-casing independent of the device language; arguments are still
		// parsed from the original, unchanged URL.
		String lowerUrl = url.toLowerCase(Locale.US);

		boolean overrideLoading = false;
		// args is null when the URL has no query part; getArgument then returns null, so neither
		// gaming branch matches.
		Map<String, List<String>> args = UrlUtils.hasArguments(url) ? UrlUtils.splitArguments(UrlUtils.getArguments(url)) : null;

		// GTGAMING URL
		if (lowerUrl.startsWith("gaming://")) {
		    if (lowerUrl.contains("launch") && getArgument(args, "gameid") != null) {
				gameId = getArgument(args, "gameid");
		        onLaunchGameClicked_GotoGamesPage();
		        return true;
		    }
		    else if (lowerUrl.contains("optin") && getArgument(args, "offerid") != null) {
				offerId = getArgument(args, "offerid");
		        onOptInClicked();
		    	return true;
		    }
		}

		// ACCOUNT URL
		if (lowerUrl.contains("/he/openaccount/")) {
			// The requested page is not loaded; the join-now page opens in the members view
			// instead, and true cancels the original load.
			getWebViewCoordinator().presentMembersWebView(AppUrls.kJoinNowUrl, null);
			
			overrideLoading = true;
		} 
    	// NORMAL URL
		else {
			// If the rewritten URL differs, this view loads it and true cancels the original load;
			// otherwise the base client decides.
			String sNewUrl = getValidatedUrl(url);
			if (!url.equals(sNewUrl)) {
				webview.loadUrl(sNewUrl);
				overrideLoading = true;
			}
			else {
				overrideLoading = super.shouldOverrideUrlLoading(webview, url);
			}
		}
		
		return overrideLoading;
	}

	/**
	 * When the user clicks the "launch now" offer link on a promotion page we must take the user to the games page menu within the app.
	 */
	protected void onLaunchGameClicked_GotoGamesPage() {
		// Assumes a non-null FragmentActivity; replaces the content container with a new
		// GamesFragment tagged "GAMES".
		final FragmentManager fragmentManager = ((FragmentActivity) getActivity()).getSupportFragmentManager();
    	final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    	final GamesFragment gamesFragment = new GamesFragment();
        fragmentTransaction.replace(R.id.content, gamesFragment, "GAMES");
        fragmentTransaction.commit();

        // This check runs after commit, so the fragment swap is already scheduled when the
        // exception is thrown.
        if (!(getActivity() instanceof MenuDelegateOwner)) {
        	throw new ClassCastException(getActivity().toString() + " must implement IGTMenuDelegateProvider");
        }

        ((MenuDelegateOwner)getActivity()).getMenuDelegate().setSelectedMenuItem(R.id.menuItemGames);
	}
	
	protected void launchOptIn() {
		// A missing offer id is still reported through OptinRequestComplete, so the user always
		// sees a message.
		if (offerId == null) {
			OptinRequestComplete(GTOptinRequest.GTOptinRequestStatus.UserHasTriedToOptInButSomethingUnexpectedWentWrong);
		}
		else {
			// Passing this as listener makes the request report back through OptinRequestComplete.
			new GTOptinRequest(offerId, this).exec();
		}

	}	
	
    private void onOptInClicked() 	{
    	// Users who are signed out are asked to authenticate first; the opt-in runs only if that
    	// succeeds, and a failed sign-in shows no message.
    	if (UserAccount.sharedInstance.authenticated)
    		launchOptIn();
    	else {
        	GTGamingApplication.modalViewCoordinator.authenticate(false, new FinalCompletion() {
    			@Override
    			public void completion(boolean success, UserAccount userAccount, AuthError error) {
    				if (success)
    					launchOptIn();
    			}
    		});
    	}
    }	
    
    private GTWebViewCoordinator getWebViewCoordinator() {
    	return GTGamingApplication.webViewCoordinator;
    }

    /**
     * Keys match case-insensitively, and the first value of the first matching key is returned.
     * For example, with the query OfferID=12 and the name "offerid", the result is "12". If args
     * is null or no key matches, the result is null.
     */
    private static String getArgument(Map<String, List<String>> args, String name) {
    	if (args == null)
    		return null;
    	for (Map.Entry<String, List<String>> entry : args.entrySet()) {
    		if (name.equalsIgnoreCase(entry.getKey()))
    			return entry.getValue().get(0);
    	}
    	return null;
    }

}
