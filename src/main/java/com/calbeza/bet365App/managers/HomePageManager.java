/*
 * Adds a home page step to content loading. Its override of
 * notifyContentManagerCompletedSuccessfully runs once content is confirmed or rebuilt, and instead
 * of reporting it requests the home page config with the stored home page hash. A changed hash
 * replaces the stored home page through HomePageTask. An unchanged or freshly parsed page calls
 * the base notify, which sends the broadcast, clears inProcess and calls the listener. The
 * reloaded value from the content step is carried into the unchanged-hash report.
 */
package com.calbeza.bet365App.managers;

import com.calbeza.bet365App.UpgradeNavigator;
import com.calbeza.bet365App.GTAppUpgradeException;
import com.calbeza.bet365App.config.ContentRepository;
import com.calbeza.bet365App.model.entities.GTHomePage;
import com.calbeza.bet365App.parsers.GTContentParserException;
import com.calbeza.bet365App.parsers.HomePageListener;
import com.calbeza.bet365App.parsers.HomePageTask;
import com.calbeza.bet365App.requests.GTHomePageRequest;
import com.calbeza.bet365App.requests.GTHomePageRequestDelegate;
import com.calbeza.bet365App.support.EntityFactory;
import com.calbeza.sharedresources.BaseActivity;
import com.calbeza.sharedresources.error.AppError;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePageManager extends ContentManager implements HomePageListener, GTHomePageRequestDelegate {
    HomePageTask homePageParserCoordinator;
    GTHomePageRequest homePageRequest;
    private String homePageHash;
    /**
     * Reloaded value from the content step; it is used only when the home page hash is unchanged.
     */
    boolean reloaded;

    @Override
    public void GTHomePageRequestCompletedSuccessfully(GTHomePageRequest request) {
        String response = request.getResponse();

        JSONObject result;
        try {
            result = new JSONObject(response);
            checkJSONError(result);

            String hash = result.getString("H");
            // homePageHash is "" when no page is stored, so any non-empty server hash leads to a
            // rebuild.
            if (!hash.equals(homePageHash)) {
                ContentRepository cr = ContentRepository.getSingleton();
                // Get rid of homepage
                cr.deleteHomePage();
                homePageParserCoordinator = new HomePageTask(result, new EntityFactory());
                homePageParserCoordinator.setListener(this);
                homePageParserCoordinator.buildHomePage();
            } else {
                //sametemplate
                super.notifyContentManagerCompletedSuccessfully(true, reloaded, null);
            }
        } catch (JSONException e) {
            GTContentParserException exc = new GTContentParserException(3, "invalid json content data");
            contentParseError(exc);
        } catch (GTContentParserException e) {
            contentParseError(new GTContentParserException(e.getCode(), e.getMessage()));
        } catch (GTAppUpgradeException e) {
            // Unlike the base class, an upgrade error here opens the upgrade screen directly,
            // without setting upgrade state or calling the listener.
            UpgradeNavigator.startVersionUpgradeActivity(e.getGTReason(), e.getGTUrl(), BaseActivity.getActivityUnsafe());
        }
    }

    @Override
    public void GTHomePageRequestDidFail() {sendRetryDomainNotification();}


    void executeHomePageRequestWithHash(String hash) {
        // Create a new request and execute it!
        homePageRequest = new GTHomePageRequest(this, hash, userAgent, appVersion);
        homePageRequest.exec();
    }

    @Override
    public void notifyContentManagerCompletedSuccessfully(boolean isSuccessful, boolean reloaded, AppError error) {
        // get a hash and request the home page config
        this.reloaded = reloaded;
        ContentRepository cr = ContentRepository.getSingleton();
        GTHomePage homePage = cr.getHomePage();
        homePageHash = homePage != null ? homePage.getHash() : "";

        executeHomePageRequestWithHash(homePageHash);
    }

    @Override
    public void parsedHomePage() {
        GTHomePage page = homePageParserCoordinator.getHomePage();
        if (page != null) {
            page.save();
        }
        // Reports reloaded as true whatever the content step reported, because a new page was
        // stored.
        super.notifyContentManagerCompletedSuccessfully(true, true, null);
    }

}
