/*
 * Location policy whose checkEveryLaunch always answers false.
 */
package com.calbeza.bet365App.model.location;

public final class NeverCheckPolicy implements LocationPolicy {

    @Override
    public final boolean checkEveryLaunch(){
        return false;
    }
}
