/*
 * Callback that receives whether the country check allowed the country.
 */
package com.calbeza.bet365App.requests;

public interface CountryCodeListener {
    void countryCodeResult(boolean isAllowed);
}
