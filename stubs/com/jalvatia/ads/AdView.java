// Stand-in for the ad SDK's banner AdView: an empty view; loadAd tells its listener onReceiveAd.
package com.jalvatia.ads;

import android.app.Activity;
import android.view.View;

import com.jalvatia.listener.AdListener;

public class AdView extends View {
	private AdListener listener;

	public AdView(Activity activity) {
		super(activity);
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		if (listener != null) {
			listener.onReceiveAd();
		}
	}

	// Drops the listener, so a destroyed banner tells nothing more.
	public void destroy() {
		listener = null;
	}
}
