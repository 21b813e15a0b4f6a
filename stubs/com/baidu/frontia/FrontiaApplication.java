// Stand-in for Baidu Frontia's FrontiaApplication: initFrontiaApplication only records that it ran.
package com.baidu.frontia;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FrontiaApplication {
	public static final List<String> events = new ArrayList<String>();

	public static void initFrontiaApplication(Context context) {
		events.add("initFrontiaApplication()");
		Log.d("FrontiaApplication", "initFrontiaApplication()");
	}
}
