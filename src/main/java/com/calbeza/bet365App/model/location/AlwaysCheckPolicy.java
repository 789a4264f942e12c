/*
 * Location policy whose checkEveryLaunch always answers true.
 */
package com.calbeza.bet365App.model.location;

public final class AlwaysCheckPolicy implements LocationPolicy {

    @Override
    public final boolean checkEveryLaunch(){
        return true;
    }
}
