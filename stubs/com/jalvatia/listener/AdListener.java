// Stand-in for the ad SDK's AdListener (callbacks of an ad's load, show and dismiss).
package com.jalvatia.listener;

import com.jalvatia.exception.PBException;

public interface AdListener {
	void onReceiveAd();

	void onFailedToReceiveAd(PBException e);

	void onPresentScreen();

	void onDismissScreen();
}
