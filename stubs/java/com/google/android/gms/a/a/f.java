package com.google.android.gms.a.a;

import java.util.Map;

/**
 * Stand-in for the ProGuarded Google Play services class com.google.android.gms.a.a.f (the
 * advertising-id client's ping helper), which no registry serves under this name. Its neighbour b
 * hands it a map of ping parameters on a background thread; this stand-in sends nothing.
 */
final class f {
    void zzc(Map map) {
    }
}
