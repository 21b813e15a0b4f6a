/*
 * Receives the type and subtype of each newly connected network.
 */
package com.jalvatia.v4.net;

public interface NetworkListener {

	void onNetworkChanged(int type, int subType);
}
