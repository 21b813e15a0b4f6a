// Stand-in for the ad SDK's more-games ad (see FloatAd).
package com.jalvatia.ads;

import android.app.Activity;

public class MoreGameAd extends FloatAd {
	public MoreGameAd(Activity activity) {
	}
}
