// Stand-in for the ad SDK's offer wall (see FloatAd). Test hook: changePoints(double) tells the
// PointsChangeListener.
package com.jalvatia.ads;

import android.app.Activity;

import com.jalvatia.listener.PointsChangeListener;

public class OfferWallAd extends FloatAd {
	private PointsChangeListener pointsListener;

	public OfferWallAd(Activity activity) {
	}

	public void setPointsChangeListener(PointsChangeListener pointsListener) {
		this.pointsListener = pointsListener;
	}

	@Override
	public void destroy() {
		super.destroy();
		pointsListener = null;
	}

	// Test hook: stands for points earned on the wall; only a test calls it.
	public void changePoints(double points) {
		if (pointsListener != null) {
			pointsListener.onPointsChanged(points);
		}
	}
}
