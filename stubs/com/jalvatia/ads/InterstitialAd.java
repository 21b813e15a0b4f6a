// Stand-in for the ad SDK's pop-up ad (see FloatAd).
package com.jalvatia.ads;

import android.app.Activity;

public class InterstitialAd extends FloatAd {
	public InterstitialAd(Activity activity) {
	}
}
