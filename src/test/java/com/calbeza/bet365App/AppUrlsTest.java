/*
 * Tests of AppUrls.getCompletedUrl, which builds a full URL from a base prefix, the performant
 * domain in UserLocationData and a path with its arguments. setUp fixes all of these before each
 * test, and postMessage is switched on for one case only.
 */
package com.calbeza.bet365App;

import android.net.Uri;

import com.calbeza.bet365App.model.userlocation.UserLocationData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import static org.junit.Assert.assertEquals;

/**
 * AppUrls completing the content, members and help paths with base + performant domain + arguments.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUrlsTest {

    @Before
    public void setUp() {
        BaseUrls.base_api_url = "https://csp.";
        BaseUrls.base_mobmembers_url = "https://mobile.";
        BaseUrls.base_help_url = "https://help.";
        UserLocationData.getInstance().setPerformantDomain("pd.example");
        // The postMessage setting is stored, so it is reset here to keep the test that turns it on
        // from affecting the others.
        AppPreferences.setPostMessageEnabled(false);
    }

    @Test
    public void contentUrlGoesToTheApiHostWithPidAndSource() {
        // The content URL comes back as a format string; Locale.US keeps the formatting of its six
        // arguments independent of the machine's locale.
        String url = String.format(Locale.US, AppUrls.getCompletedUrl(AppUrls.kGetContentUrl),
                "UA", "GB", "en-GB", false, "c1", "1.0");
        assertEquals("https://csp.pd.example/GamesPage/Content?Device=UA&CountryIso2Code=GB&LanguageCultureName=en-GB"
                + "&IsAuthenticated=false&Hash=c1&version=1.0&pid=26&apksource=web", url);
    }

    @Test
    public void membersUrlGoesToTheMembersHost() {
        assertEquals("https://mobile.pd.example/he/Authenticated/Bank/deposit/?prdid=7&gn=2",
                AppUrls.getCompletedUrl(AppUrls.kDepositUrl));
    }

    @Test
    public void membersUrlIsHostedInsideTheApiPageWhenPostMessageIsOn() {
        AppPreferences.setPostMessageEnabled(true);

        String inner = "https://mobile.pd.example/he/openaccount/?prdid=7&gn=2&platform=9&mh=1";
        // With postMessage on, the members URL gains platform=9&mh=1 and is Uri-encoded into the
        // query of the memberspage on the API host.
        assertEquals("https://csp.pd.example/memberspage?membersiframesource=" + Uri.encode(inner),
                AppUrls.getCompletedUrl(AppUrls.kJoinNowUrl));
    }

    @Test
    public void helpUrlGoesToTheHelpHostWithProductAfterItsGn() {
        assertEquals("https://help.pd.example/en/terms-and-conditions/?gn=1&prd=7",
                AppUrls.getCompletedUrl(AppUrls.kTermsUrl));
    }
}
