/*
 * GET request for home page content, built like the games content request except that the delegate
 * comes in through the constructor. The URL combines the device string, country, language, login
 * state, hash and version. On success the body is kept in response before the delegate is
 * notified, so the callback can read it through getResponse.
 */
package com.calbeza.bet365App.requests;

import com.calbeza.auth.user.UserAccount;
import com.calbeza.bet365App.AppUrls;
import com.calbeza.bet365App.UpgradeNavigator;
import com.calbeza.bet365App.model.userlocation.UserLocationData;
import com.calbeza.net.api.ICommand;

import java.util.Locale;

public class GTHomePageRequest extends CmdGetRequest {
    protected GTHomePageRequestDelegate delegate;
    protected String hash;
    protected String userAgent;
    protected String version;
    protected String response;

    public GTHomePageRequest(GTHomePageRequestDelegate delegate, String hash, String userAgent, String version) {
        this.delegate = delegate;
        this.hash = hash;
        this.userAgent = userAgent;
        this.version = version;
    }

    public String getResponse() {
        return this.response;
    }

    @Override
    public String getUrl() {
        // Login state is read every time getUrl runs, and exec calls getUrl, so a retry made after
        // login sends the new value.
        boolean isAuthenticated = UserAccount.sharedInstance.authenticated;

        return String.format(
                Locale.US,
                AppUrls.getCompletedUrl("/HomePage/Content?Device=%s&CountryIso2Code=%s&LanguageCultureName=%s&IsAuthenticated=%s&Hash=%s&version=%s"),
                userAgent,
                UserLocationData.getInstance().getUserLocation(),
                UpgradeNavigator.getLocaleLanguage(),
                isAuthenticated,
                hash,
                version
        );
    }

    @Override
    public void onFinished(ICommand command) {
        if (command.getStatus() == ICommand.CommandStatus.kSuccess) {
            response = command.getResult();
            delegate.GTHomePageRequestCompletedSuccessfully(this);
        } else {
            delegate.GTHomePageRequestDidFail();
        }
    }
}
