/*
 * Runs on its own thread, passing the stored map to a new f's zzc.
 */
package com.google.android.gms.a.a;

import java.util.Map;

final class b extends Thread {
    private Map zzamc;

    b(a owner, Map map) {
        super();
        this.zzamc = map;
    }

    @Override
    public final void run() {
        new f().zzc(this.zzamc);
    }
}
