/*
 * Tells a web page which URL schemes installed apps can open. handleQueryIsSchemeSupported takes
 * only URLs that carry both the queryIsSchemeSupported and schemes arguments, and splits
 * comma-separated scheme values into a list. It drops every scheme that no activity resolves for,
 * and always drops http, https, mailto and tel. The remaining list is passed back by evaluating a
 * JavaScript callback in the WebView.
 */
package com.calbeza.bet365App.managers;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.calbeza.bet365App.GTGamingApplication;
import com.calbeza.sharedresources.Utils;
import com.calbeza.sharedresources.Url;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ExternalSchemeHandler {

    private static final String QUERY_IS_SCHEME_SUPPORTED = "queryIsSchemeSupported";
    private static final String SCHEMES = "schemes";
    private static final String SCHEME_DIVIDER = ":";
    private static final String TAG = ExternalSchemeHandler.class.getCanonicalName();

    /**
     * These schemes are never reported as supported, even when an app handles them.
     */
    private static final List<String> IGNORED_SCHEMES =
            Collections.unmodifiableList(Arrays.asList("http", "https", "mailto", "tel"));

    private List<String> getRequestedSchemes(Url url) {
        final List<String> requestedSchemes = new ArrayList<>();

        final Map<String, List<String>> queryMap = url.getArgs();
        // Each value can hold several schemes, so ["a,b","c"] becomes [a,b,c]; the parts are not
        // trimmed, so "a, b" yields " b".
        for (String scheme: queryMap.get(SCHEMES)) {
            //multiple schemes come when separated by comma
            //so we should split them to compile a list
            final List<String> expandedScheme = Arrays.asList(scheme.split(","));
            // The result is a growable ArrayList because validateSupportedSchemes removes entries
            // from it later.
            requestedSchemes.addAll(expandedScheme);
        }

        return requestedSchemes;
    }

    private void respondWithSupportedSchemes(List<String> externalSupportedSchemes, WebView webView) {
        String schemesResponse = "";
        if (!externalSupportedSchemes.isEmpty()) {
            // Joining with "," between quotes and then wrapping the result turns [a,b] into
            // "a","b", giving the array literal ["a","b"]; an empty list gives [].
            schemesResponse = TextUtils.join(
                    "\"," + "\"",
                    externalSupportedSchemes);
            schemesResponse = "\"" + schemesResponse + "\"";
        }

        new StringBuilder().append("respond for supported schemes: [")
                .append(schemesResponse).append("]");

        String javascript = "javascript:SupportedSchemesManager.SupportedSchemesResponseHandler([" +
                schemesResponse + "]);";

        webView.evaluateJavascript(
                javascript,
                null);
    }

    private void validateSupportedSchemes(List<String> schemes) {
        List<String> invalidSchemes = new ArrayList<>();
        for (String scheme: schemes) {
            // Invalid schemes are collected first and removed after the loop, because removing
            // inside a for-each loop would throw ConcurrentModificationException.
            if (!externalAppHandlesScheme(scheme)) {
                invalidSchemes.add(scheme);
            }
        }

        if (!invalidSchemes.isEmpty()) {
            // removeAll drops every occurrence, so each duplicate of an unsupported scheme is
            // removed.
            schemes.removeAll(invalidSchemes);
        }
    }

    public boolean externalAppHandlesScheme(String scheme) {
        if (!IGNORED_SCHEMES.contains(scheme)) {
            final Intent externalActivityIntent = new Intent(Intent.ACTION_VIEW);
            // The check resolves an ACTION_VIEW intent for the bare URI, so "foo" is tested as
            // "foo:".
            externalActivityIntent.setData(Uri.parse(scheme + SCHEME_DIVIDER));

            if (Utils.get().isIntentAvailable(GTGamingApplication.getContext(),
                    externalActivityIntent)) {
                return true;
            }
        }

        return false;
    }

    public boolean handleQueryIsSchemeSupported(Url url, WebView webView) {
        boolean containsSupportedSchemeQuery = url.has(QUERY_IS_SCHEME_SUPPORTED) && url.has(SCHEMES);
        // Returning false leaves the URL for the caller to handle elsewhere.
        if(!containsSupportedSchemeQuery) return false; //Does not contain url to check schemes so it is not consumed in this method

        List<String> requestedSchemes = getRequestedSchemes(url);
        new StringBuilder().append("request for supported schemes: ").append(requestedSchemes);
        validateSupportedSchemes(requestedSchemes);

        //Even if schemes returned is empty we return an empty response to js
        //So in all cases the API was used
        respondWithSupportedSchemes(requestedSchemes, webView);
        return true;
    }
}
