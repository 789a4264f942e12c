/*
 * GET request for games page content. Its URL is built from the device string, the user's country,
 * language, login state, a hash and a version. When the command finishes, the raw body is stored
 * first so the delegate can read it through getResponse, and then the delegate gets the success or
 * failure callback.
 */
package com.calbeza.bet365App.requests;

import com.calbeza.auth.user.UserAccount;
import com.calbeza.bet365App.AppUrls;
import com.calbeza.bet365App.UpgradeNavigator;
import com.calbeza.bet365App.model.userlocation.UserLocationData;
import com.calbeza.net.api.ICommand;

import java.util.Locale;

public class GTContentRequest extends CmdGetRequest {
    protected GTContentRequestDelegate delegate;
    protected String hash;
    protected String userAgent;
    protected String version;
    protected String response;

    public GTContentRequest(String hash, String userAgent, String version) {
        this.hash = hash;
        this.userAgent = userAgent;
        this.version = version;
    }

    public String getResponse() {
        return response;
    }

    @Override
    public String getUrl() {
        boolean isAuthenticated = UserAccount.sharedInstance.authenticated;

        // Formatting with Locale.US keeps the boolean as true or false. The values are inserted as
        // given and are not URL-encoded.
        return String.format(Locale.US,
                AppUrls.getCompletedUrl("/GamesPage/Content?Device=%s&CountryIso2Code=%s&LanguageCultureName=%s&IsAuthenticated=%s&Hash=%s&version=%s"),
                userAgent,
                UserLocationData.getInstance().getUserLocation(),
                UpgradeNavigator.getLocaleLanguage(),
                isAuthenticated,
                hash,
                version);
    }

    public void setDelegate(GTContentRequestDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onFinished(ICommand command) {
        if (command.getStatus() == ICommand.CommandStatus.kSuccess) {
            response = command.getResult();
            // The delegate has to be set through setDelegate before the command finishes, because
            // it is used here without a null check.
            delegate.GTContentRequestCompletedSuccessfully(this);
        } else {
            delegate.GTContentRequestDidFail();
        }
    }
}
