/*
 * Supplies a domain string; UserLocationData implements it from stored preferences.
 */
package com.calbeza.bet365App.model.userlocation;

public interface PerformantDomainProvider {

    String getPerformantDomain();
}
