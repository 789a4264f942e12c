/*
 * Reports whether location is checked every launch; fixed implementations answer true or false.
 */
package com.calbeza.bet365App.model.location;

public interface LocationPolicy {

    public boolean checkEveryLaunch();

}
