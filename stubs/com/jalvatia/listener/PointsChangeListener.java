// Stand-in for the ad SDK's PointsChangeListener (points earned on the offer wall).
package com.jalvatia.listener;

public interface PointsChangeListener {
	void onPointsChanged(double points);
}
