/*
 * Fetches content configuration and rebuilds the stored content version when the server's hash
 * differs from the local one. executeContentRequestWithCompletion uses inProcess to ignore calls
 * that overlap a running one. It skips the network when content was already checked and
 * UserLocationData still reports it fresh; otherwise it sends a GTContentRequest carrying the
 * stored hash. A response either reports "unchanged", hands the JSON to a ContentVersionTask whose
 * parsedContent callback saves the result, or sends errors to contentParseError or the upgrade
 * state. Outcomes are reported both through local broadcasts ("contentLoaded", "apiError",
 * "retryDomain") and through the stored CompletionListener.
 */
package com.calbeza.bet365App.managers;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.calbeza.bet365App.UpgradeNavigator;
import com.calbeza.bet365App.CrashHandler;
import com.calbeza.bet365App.GTAppUpgradeException;
import com.calbeza.bet365App.GTGamingApplication;
import com.calbeza.bet365App.config.ContentRepository;
import com.calbeza.bet365App.model.entities.GTContentVersion;
import com.calbeza.bet365App.model.userlocation.UserLocationData;
import com.calbeza.bet365App.parsers.ContentParseListener;
import com.calbeza.bet365App.parsers.ContentVersionTask;
import com.calbeza.bet365App.parsers.GTContentParserException;
import com.calbeza.bet365App.requests.GTContentRequest;
import com.calbeza.bet365App.requests.GTContentRequestDelegate;
import com.calbeza.bet365App.support.EntityFactory;
import com.calbeza.sharedresources.BaseActivity;
import com.calbeza.sharedresources.Utils;
import com.calbeza.sharedresources.error.AppError;
import com.calbeza.sharedresources.error.AppErrorCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentManager implements ContentParseListener, GTContentRequestDelegate {
    protected String appVersion;
    protected String latestHash;
    protected String userAgent;
    protected GTContentRequest contentRequest;

    // Listen to see when finished
    protected CompletionListener completion;

    private boolean isAppUpgradeRequired = false;
    /**
     * Holds the current parse so parsedContent can read its result; a new one is created for each
     * changed hash.
     */
    ContentVersionTask parserCoordinator;
    /**
     * Set when a run starts, and cleared on every completion path, on failure and on cancel; while
     * it is set, new calls are dropped without calling their listener.
     */
    protected boolean inProcess;

    private GTAppUpgradeException exception;

    protected boolean isContentChecked;

    @Override
    public void GTContentRequestCompletedSuccessfully(GTContentRequest request) {
        String response = request.getResponse();
        // Reset at the start of each response so an upgrade flag from an earlier response does not
        // carry over.
        isAppUpgradeRequired = false;
        JSONObject result;
        try {

            result = new JSONObject(response);
            checkJSONError(result);

            String hash = result.getString("H");
            // latestHash is "" when no version is stored, so any real server hash leads to a
            // rebuild.
            if (!hash.equals(latestHash)) {

                ContentRepository cr = ContentRepository.getSingleton();
                // The stored version is removed before the new one is built; the replacement is
                // saved later in parsedContent.
                cr.deleteLatestContentVersion();

                parserCoordinator = new ContentVersionTask(result, new EntityFactory());
                parserCoordinator.addListener(this);
                // The result is reported through the parsedContent callback, not here.
                parserCoordinator.buildContentVersion();

            } else {
                //sametemplate
                setContentChecked(true);
                notifyContentManagerCompletedSuccessfully(true, false, null);
            }

        } catch (JSONException e) {
            GTContentParserException exc = new GTContentParserException(3, "invalid json content data");
            contentParseError(exc);
        } catch (GTContentParserException e) {
            contentParseError(new GTContentParserException(e.getCode(), e.getMessage()));
        } catch (GTAppUpgradeException e) {
            isAppUpgradeRequired = true;
            exception = e;
            if (completion != null) {
                // The listener receives failure with a null error, so callers must check
                // getIsAppUpgradeRequired and getAppUpgradeException to tell this case apart from
                // a parse error.
                completion.onComplete(false, false, null);
            }
        } finally {
            // Runs on every path, so inProcess is cleared even when the parse result has not been
            // reported yet.
            inProcess = false;
        }
    }

    @Override
    public void GTContentRequestDidFail() {
        // A network failure only sends the retryDomain broadcast; the listener is not called.
        inProcess = false;
        sendRetryDomainNotification();}

    /**
     * Cancels the content manager
     */
    public void cancel() {
        // Cancelling does not notify the listener, and it clears the checked flag so the next run
        // fetches again.
        if (contentRequest != null) contentRequest.cancel();
        inProcess = false;
        setContentChecked(false);
    }

    protected void checkJSONError(JSONObject result) throws GTAppUpgradeException, GTContentParserException, JSONException {
        JSONObject error = result.optJSONObject("E");
        // If the "E" object is missing or its code "C" is zero or negative, the response is
        // treated as having no error.
        if (error != null && error.getInt("C") > 0) {
            int errorCode = error.getInt("C");
            String errorDescription = error.getString("D");
            switch (errorCode) {
                // Code 6 means an upgrade is needed. The download URL is the entry in "A" whose
                // "PN" matches this app's package name; for example, with
                // A=[{PN:other},{PN:ours,URL:u}] the URL is u. It stays null if "A" is absent or
                // nothing matches.
                case 6:
                    // try to get download url for current package name
                    String packageName = GTGamingApplication.getContext().getPackageName();
                    String url = null;
                    if (error.has("A")) {
                        JSONArray urlArray = error.getJSONArray("A");
                        for (int i = 0; i < urlArray.length(); i++) {
                            JSONObject urlObject = urlArray.getJSONObject(i);
                            String pname = urlObject.optString("PN");
                            String gotourl = urlObject.optString("URL");
                            if (pname.equals(packageName)) {
                                url = gotourl;
                                break;
                            }
                        }
                    }
                    throw new GTAppUpgradeException(errorCode, errorDescription, url);
                // Any other positive code becomes a parse exception that carries the server's
                // description.
                default:
                    throw new GTContentParserException(errorCode, errorDescription);
            }
        }
    }

    @Override
    public void contentParseError(GTContentParserException se) {

        // The error is broadcast as "apiError", with the AppError as the extra, before the
        // listener is told.
        AppError error = new AppError(AppErrorCode.get(se.getCode()), se.getMessage(), CrashHandler.getErrorReport(se).toString());
        LocalBroadcastManager.getInstance(GTGamingApplication.getContext()).sendBroadcast(new Intent("apiError").putExtra("Error", error));

        if (completion != null) {
            completion.onComplete(false, false, error);
        }
    }

    /**
     * A call made while a run is active returns at once without storing its listener, so that
     * listener is never called.
     */
    public synchronized void executeContentRequestWithCompletion(CompletionListener completion) {
        if (!inProcess) {
            this.completion = completion;
            inProcess = true;

            if (!isContentChecked()) {
                ContentRepository cr = ContentRepository.getSingleton();
                GTContentVersion version = cr.getLatestContentVersion();
                latestHash = version != null ? version.getContentHash() : "";
                userAgent = UpgradeNavigator.getUserAgent();
                appVersion = Utils.get().getAppVersion(BaseActivity.getActivityUnsafe());
                contentRequest = getContentRequest(latestHash, userAgent, appVersion);

                // Create a new request and execute it!
                contentRequest.setDelegate(this);
                contentRequest.exec();
            } else {
                // Served without a network call; reloaded is false because nothing was rebuilt.
                notifyContentManagerCompletedSuccessfully(true, false, null);
            }
        }
    }

    protected boolean isContentChecked() {
        // Both the in-memory flag and the freshness reported by UserLocationData must hold; once
        // content goes stale the flag is also cleared, so the next call refetches.
        boolean isChecked = UserLocationData.getInstance().isContentFresh() && isContentChecked;
        if (!isChecked) isContentChecked = false;
        return isChecked;
    }

    protected GTContentRequest getContentRequest(String latestHash, String userAgent, String appVersion) {
        return new GTContentRequest(latestHash, userAgent, appVersion);
    }

    public void notifyContentManagerCompletedSuccessfully(boolean isSuccessful, boolean reloaded, AppError error) {
        // The "contentLoaded" broadcast is sent before inProcess is cleared and the listener is
        // called.
        LocalBroadcastManager.getInstance(GTGamingApplication.getContext()).sendBroadcast(new Intent("contentLoaded"));
        inProcess = false;
        if (completion != null) {
            completion.onComplete(isSuccessful, reloaded, error);
        }
    }

    @Override
    public void parsedContent() {
        GTContentVersion contentVersion = parserCoordinator.getContentVersion();
        // Saved only when it has no id, so a version that is already stored is not saved again.
        if (contentVersion != null && contentVersion.getId() == null) contentVersion.save();
        setContentChecked(true);
        notifyContentManagerCompletedSuccessfully(true, true, null);
    }

    public void sendRetryDomainNotification() {
        //Inform any listeners that the API request failed.
        LocalBroadcastManager.getInstance(GTGamingApplication.getContext()).sendBroadcast(new Intent("retryDomain"));
    }

    public GTAppUpgradeException getAppUpgradeException() {
        return exception;
    }

    public boolean getIsAppUpgradeRequired() {
        return isAppUpgradeRequired;
    }

    public void setContentChecked(boolean contentChecked) {
        this.isContentChecked = contentChecked;
        // Marking content as checked also stamps the freshness time that isContentChecked later
        // reads from UserLocationData.
        if (this.isContentChecked) {
            UserLocationData.getInstance().setFreshContentObtainedDateTime();
        }
    }
}
