// Stand-in for Google Mobile Ads (not served here): the AdMob adapter class that keys an AdRequest's network extras.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
}
