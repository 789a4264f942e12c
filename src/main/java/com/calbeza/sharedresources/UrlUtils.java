/*
 * Stateless string helpers for URLs, where the first '?' separates the path from its arguments and
 * text lookups ignore case. splitArguments turns an argument string into a LinkedHashMap from each
 * decoded key to all of its decoded values, in order of appearance.
 */
package com.calbeza.sharedresources;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class UrlUtils
{
    public static String appendArguments(String url, String arguments)
    {
        // For example, "a.com" with "x=1" gives "a.com?x=1", and "a.com?y=2" gives
        // "a.com?y=2&x=1"; the arguments are not encoded.
        return url + (url.contains("?") ? "&" : "?") + arguments;
    }

    public static StringBuilder appendArguments(StringBuilder url, String arguments)
    {
        // Same separator rule, but appends in place to the builder and returns it for chaining.
        return url.append(url.indexOf("?") == -1 ? "?" : "&").append(arguments);
    }

    public static boolean endsWith(String url, String text)
    {
        return url.toLowerCase().endsWith(text.toLowerCase());
    }

    public static String getArguments(String url)
    {
        if (hasArguments(url))
        {
            //index where arguments start
            int argsIndex = url.indexOf('?');
            // For example, "a.com?" returns null, because nothing follows the '?'.
            if (url.length() > argsIndex + 1)
                return url.substring(argsIndex + 1);
        }

        return null;
    }

    public static boolean has(String url, String text)
    {
        return url.toLowerCase().contains(text.toLowerCase());
    }

    public static boolean hasArguments(String url)
    {
        return url.indexOf('?') != -1;
    }

    public static boolean hasProtocol(String url)
    {
        return url.indexOf("://") != -1;
    }

    public static boolean isEqualIgnoringCaseAndArgs(String url1, String url2)
    {
        return removeArguments(url1).toLowerCase().equals(removeArguments(url2).toLowerCase());
    }

    public static String removeArguments(String url)
    {
        return hasArguments(url) ? url.substring(0, url.indexOf('?')) : url;
    }

    public static String replace(String url, String text, String newText)
    {
        // The text is used as a regular expression with the case-insensitive flag; the literal
        // has() check skips replaceAll when the text appears nowhere.
        return has(url, text) ? url.replaceAll("(?i)" + text, newText) : url;
    }

    public static Map<String, List<String>> splitArguments(String arguments)
    {
        Map<String, List<String>> map = new LinkedHashMap<>();

        // For example, "a=1&a=2&b&c=" gives {a=[1, 2], b=[null], c=[null]}, with keys kept in
        // first-seen order.
        String[] entries = arguments.split("&");

        try
        {
            for (String entry : entries)
            {
                int firstEqualToIndex = entry.indexOf('=');

                // When '=' is absent or at position 0, the whole entry becomes the key without
                // being decoded.
                String key = firstEqualToIndex > 0 ? URLDecoder.decode(entry.substring(0, firstEqualToIndex), StandardCharsets.UTF_8.name()) : entry;

                List<String> list;
                if (!map.containsKey(key))
                    map.put(key, (list = new LinkedList<>()));
                else
                    list = map.get(key);

                // A missing or empty value is stored as null; URLDecoder also turns '+' into a
                // space.
                String value = firstEqualToIndex > 0 && entry.length() > firstEqualToIndex + 1 ? URLDecoder.decode(entry.substring(firstEqualToIndex + 1), StandardCharsets.UTF_8.name()) : null;

                list.add(value);
            }
        }
        catch (UnsupportedEncodingException ignored)
        {}

        return map;
    }

    public static boolean startsWith(String url, String text)
    {
        return url.toLowerCase().startsWith(text.toLowerCase());
    }
}
