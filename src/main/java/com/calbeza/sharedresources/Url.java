/*
 * Wraps a mutable URL string and answers queries or makes edits on it, mostly by delegating to
 * UrlUtils. Query arguments are parsed on demand from the text after the first '?' into an ordered
 * multimap, so each lookup re-parses the current string. applyParam, removeArguments and replace
 * change the wrapped string; path, removeProtocolAndHost, toHttp and toHttps return a new string
 * and leave it unchanged.
 */
package com.calbeza.sharedresources;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Url
{
    /**
     * Upper- and lower-case scheme spellings for the protocol conversions; each pair is applied
     * separately because replaceFirst is case-sensitive.
     */
    public static final String HTTP = "HTTP";

    public static final String HTTPS = "HTTPS";

    public static final String http = "http";

    public static final String https = "https";

    private String url;

    public Url(String url)
    {
        this.url = url;
    }

    public final Url applyParam(String key, String val)
    {
        // For example, applyParam("x", "2") turns "a.com?x=1" into "a.com?x=2"; a new key y turns
        // it into "a.com?x=1&y=2", and "a.com" into "a.com?y=2". A key present without a value
        // reads as null here, so a second entry is appended. The value is inserted unencoded.
        String paramVal = getParamVal(key);

        if ( paramVal == null )
        {
            String patternArgs = "%s";

            String beginPattern = "&" + key + "=" + patternArgs;

            if ( url.indexOf("?") == -1 )
                beginPattern = "?" + key + "=" + patternArgs;

            url = url + String.format(Locale.US, beginPattern, val);
        } else
        {
            // String.replace changes every occurrence of the old key=value text, not only the one
            // in the arguments.
            url = url.replace(key + "=" + paramVal, key + "=" + val);
        }

        return this;
    }

    public final boolean containsIgnoreCase(String word)
    {
        return url.toLowerCase().contains(word.toLowerCase());
    }

    public final boolean containsKey(String key)
    {
        Map<String, List<String>> args = getArgs();

        // True also for keys listed without '=', since splitArguments keeps them with a null
        // value.
        return args != null && args.containsKey(key);
    }

    public final boolean endsWith(String text)
    {
        return UrlUtils.endsWith(url, text);
    }

    public final String get()
    {
        return url;
    }

    public final Map<String, List<String>> getArgs()
    {
        // Returns null, not an empty map, when the URL has no '?'.
        if ( !hasArguments() )
            return null;

        // a URL ending in '?' has no argument text to split
        String arguments = UrlUtils.getArguments(url);

        return arguments != null ? UrlUtils.splitArguments(arguments) : null;
    }

    public final String getParamVal(String key)
    {
        Map<String, List<String>> args = getArgs();

        // Only the first value of a repeated key is returned, already URL-decoded; a key given
        // without a value yields null.
        if ( args != null && args.containsKey(key) )
            return args.get(key).get(0);

        return null;
    }

    public final boolean has(String text)
    {
        return UrlUtils.has(url, text);
    }

    public final boolean hasArguments()
    {
        return UrlUtils.hasArguments(url);
    }

    public final boolean hasProtocol()
    {
        return UrlUtils.hasProtocol(url);
    }

    public final boolean isEqualIgnoringCaseAndArgs(String url)
    {
        return UrlUtils.isEqualIgnoringCaseAndArgs(this.url, url);
    }

    public final boolean isValid()
    {
        return url != null && !url.isEmpty();
    }

    public final String path()
    {
        // Returns everything before the first '?' without changing the wrapped URL.
        return UrlUtils.removeArguments(new String(url));
    }

    public final String removeArguments()
    {
        // Unlike path(), this drops the arguments from the wrapped URL itself and then returns it.
        url = UrlUtils.removeArguments(url);

        return url;
    }

    public final String removeProtocolAndHost()
    {
        String urlPath = url;

        try
        {
            URL urlObject = new URL(url);

            String protocol = urlObject.getProtocol();

            String host = urlObject.getHost();

            urlPath = url.replace(host, "").replace(protocol + "://", "");
        }
        catch (MalformedURLException ignored) {}

        return urlPath;
    }

    public final String replace(String text, String newText)
    {
        // The text is treated as a case-insensitive regular expression, so characters such as '.'
        // or '?' act as regex symbols.
        url = UrlUtils.replace(url, text, newText);

        return url;
    }

    public final boolean startsWith(String text)
    {
        return UrlUtils.startsWith(url, text);
    }

    public final String toHttp()
    {
        String underlyingUrl = url;

        underlyingUrl = underlyingUrl.replaceFirst(https, http);

        underlyingUrl = underlyingUrl.replaceFirst(HTTPS, HTTP);

        return underlyingUrl;
    }

    public final String toHttps()
    {
        String underlyingUrl = url;

        // leave the URL unchanged when its first "http" already starts "https"
        if(url.indexOf(http) != url.indexOf(https) && (underlyingUrl.indexOf(http) != -1 || underlyingUrl.indexOf(HTTP) != underlyingUrl.indexOf(HTTPS)))
        {
            underlyingUrl = underlyingUrl.replaceFirst(http, https);

            underlyingUrl = underlyingUrl.replaceFirst(HTTP, HTTPS);
        }

        return underlyingUrl;
    }

    @Override
    public final String toString()
    {
        // Returns the current wrapped string, so concatenation reflects earlier edits.
        return get();
    }
}
