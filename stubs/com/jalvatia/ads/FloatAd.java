// Stand-in for the ad SDK's floating ads (more games, pop-up, offer wall): loadAd tells onReceiveAd,
// showFloatView onPresentScreen, dismiss onDismissScreen.
package com.jalvatia.ads;

import android.app.Activity;

import com.jalvatia.exception.PBException;
import com.jalvatia.listener.AdListener;

class FloatAd {
	private AdListener listener;

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		if (listener != null) {
			listener.onReceiveAd();
		}
	}

	public void showFloatView(Activity activity, float scale, Object extra)
			throws PBException {
		if (listener != null) {
			listener.onPresentScreen();
		}
	}

	public void dismiss() {
		if (listener != null) {
			listener.onDismissScreen();
		}
	}

	// Drops the listener, so a destroyed ad tells nothing more.
	public void destroy() {
		listener = null;
	}
}
