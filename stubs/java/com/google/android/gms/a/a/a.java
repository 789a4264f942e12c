package com.google.android.gms.a.a;

/**
 * Stand-in for the ProGuarded Google Play services class com.google.android.gms.a.a.a (the
 * advertising-id client of play-services-ads-identifier), which no registry serves under this name.
 * Its neighbour b only uses it as the type of an unused constructor parameter.
 */
final class a {
}
