// Stand-in for the Qihoo 360 stat SDK: records and logs each call in events as "method(args)"
// (Context not recorded).
package com.qihoo.stat;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class QHStatDo {
	public static final List<String> events = new ArrayList<String>();

	private static void record(String call) {
		events.add(call);
		Log.d("QHStatDo", call);
	}

	public static void init(Context context) {
		record("init()");
	}

	public static void startLevel(String level) {
		record("startLevel(" + level + ")");
	}

	public static void finishLevel(String level) {
		record("finishLevel(" + level + ")");
	}

	public static void failLevel(String level, String cause) {
		record("failLevel(" + level + ", " + cause + ")");
	}

	public static void pay(int money, int itemCount, int payType) {
		record("pay(" + money + ", " + itemCount + ", " + payType + ")");
	}

	public static void use(String item, int itemCount, int coins) {
		record("use(" + item + ", " + itemCount + ", " + coins + ")");
	}
}
