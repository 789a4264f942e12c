package com.calbeza.sharedresources.analytics;

import com.calbeza.sharedresources.Url;

/**
 * Derives screen tags and shared game attributes from a Url.
 */
public interface UrlInterceptor 
{
    void tagScreenBasedOnUrl(Url unparsedUrl);
    void setCommonGameAttributes(Url url);
}
