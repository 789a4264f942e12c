/*
 * Callbacks LocationFinder fires for location, country-code and country-permission results.
 */
package com.calbeza.bet365App.model.location;

public interface LocationFinderListener {

    void countryCodeErrored();

    void countryCodeFound();

    void countryCodePermitted(boolean permitted);

    void locationErrored();

    void locationFound();
}
