// Stand-in for AdMob's AdMobAdapter (stubs/): only its class object is used, as an extras key.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
