/*
 * Routes payment requests from native code to one of two payment paths and reports the outcome
 * back. getInstance must create the singleton before init runs. init stores the context, the GL
 * view, a main-looper Handler and the channel flag, initialises SimPay, and loads a second
 * PayInterface by class name. pay turns the bill JSON into a BillInfo and builds an
 * ExecuteCallBack, then on the main thread hands both to SimPay for "sms" or to the loaded
 * PayInterface otherwise. Each outcome shows a toast on the main thread and passes the raw JSON to
 * native code on the GL thread. onDestory releases both paths.
 */
package com.cynelix.usersystem.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.common.lib.R;
import com.game.gl.ExecuteCallBack;
import com.game.gl.JoyGL;
import com.zenvilio.common.BillInfo;
import com.zenvilio.common.Log;
import com.zenvilio.common.PayInterface;
import com.zenvilio.common.SimPay;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOutInterface {

	private Handler handler;
	private Context context;
	private PayInterface payInterface;
	private static PayOutInterface instance;
	private JoyGL gl;
	private String channelFlag;

	private PayOutInterface() {

	}

	/**
	 * Creates the one instance lazily; every static method reads its state through this field.
	 */
	public static PayOutInterface getInstance() {
		if (instance == null) {
			instance = new PayOutInterface();
		}
		return instance;
	}

	public static void init(Context context, JoyGL glview, String channelFlag)
			throws IllegalArgumentException, InvocationTargetException {
		instance.context = context;
		instance.gl = glview;
		instance.handler = new Handler(context.getMainLooper());
		instance.channelFlag = channelFlag;

		// SimPay is obtained with the same context, view and channel that pay passes to it later.
		SimPay.getInstance(context, glview, channelFlag).init();
		
		// The pay class is looked up by name at run time. If it is missing or cannot be built, the
		// exception is printed and payInterface stays null, which onResume and onActivityResult
		// check for. An InvocationTargetException from its constructor is not caught here and goes
		// to the caller.
		try {
			Class<?> ckPay = Class.forName("com.chukong.pay.CKPay");
			Constructor<?> ck = ckPay.getConstructor(Context.class);
			instance.payInterface = (PayInterface) ck.newInstance(context);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	public native static void nativepayCallBack(String jsonValue);

	public static void pay(final String payType, int userId,String otherDate,String strBillInfo) {
		Log.d("pay", "dopay ..." + payType);
		// The bill is parsed on the caller's thread; only the dispatch to a payment path is posted
		// to the main thread.
		final BillInfo billInfo = parseBillInfo(userId,otherDate,strBillInfo);
		// All three outcomes follow one pattern: a toast on the main thread, then the unchanged
		// JSON to nativepayCallBack on the GL thread, so native code receives success, failure and
		// cancel through one entry point.
		final ExecuteCallBack callBack = new ExecuteCallBack() {

			@Override
			public void executeOk(final String jsonValue) {
				runOnMainThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(instance.context,
								instance.context.getString(R.string.paysuc),
								Toast.LENGTH_SHORT).show();
					}
				});
				runOnGlThread(new Runnable() {
					@Override
					public void run() {
						nativepayCallBack(jsonValue);
					}
				});
			}

			@Override
			public void executeFailed(final String jsonValue) {
				runOnMainThread(new Runnable() {

					@Override
					public void run() {
						// The JSON is parsed only to choose the toast text; native code still
						// receives the original string.
						JSONObject obj = null;
						try {
							obj = new JSONObject(jsonValue);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Error code PAY_Exception gets its own message; any other code, or a
						// missing one read as 0, gets the general failure text.
						if(obj.optInt("error") == PayInterface.PAY_Exception){
							Toast.makeText(instance.context,
									instance.context.getString(R.string.payException),
									Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(instance.context,
									instance.context.getString(R.string.payfail),
									Toast.LENGTH_SHORT).show();
						}
						
					}
				});
				runOnGlThread(new Runnable() {
					@Override
					public void run() {
						nativepayCallBack(jsonValue);
					}
				});
			}

			@Override
			public void executeCancel(final String jsonValue) {
				runOnMainThread(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(instance.context,
								instance.context.getString(R.string.paycancel),
								Toast.LENGTH_SHORT).show();
					}
				});
				runOnGlThread(new Runnable() {
					@Override
					public void run() {
						nativepayCallBack(jsonValue);
					}
				});
			}
		};

		// Any payType other than exactly "sms", including a different case, goes to the reflected
		// PayInterface.
		runOnMainThread(new Runnable() {

			@Override
			public void run() {
				// the smssdk pay
				if (payType.equals("sms"))
					SimPay.getInstance(instance.context, instance.gl,
							instance.channelFlag).pay(billInfo, callBack);
				else
					instance.payInterface.pay(billInfo, callBack);
			}
		});
	}

	/**
	 * money and count are read as ints and the text fields with optString, so absent keys become 0
	 * or an empty string.
	 */
	private static BillInfo parseBillInfo(int userId, String otherDate,String strBillInfo) {
        JSONObject billInfoJson = null;
        try {
            billInfoJson = new JSONObject(strBillInfo);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        BillInfo billInfo = new BillInfo(
                billInfoJson.optInt("money"),
                billInfoJson.optString("type"),
                billInfoJson.optString("name"),
                billInfoJson.optInt("count"),
                billInfoJson.optString("ext1"),
                billInfoJson.optString("ext2"),
                billInfoJson.optString("ext3"),
                billInfoJson.optString("ext4"),
                billInfoJson.optString("describe"));
        // Every entry of the nested "pay" object is copied as a string; for example,
        // {"pay":{"a":"1"}} gives a payCode map of a to "1".
        HashMap<String, String> payCode = new HashMap<String, String>();
        JSONObject pay = billInfoJson.optJSONObject("pay");
        Iterator<String> it = pay.keys();
        while (it.hasNext()) {
            String key = it.next();
            payCode.put(key, pay.optString(key));
        }
        billInfo.setPayCode(payCode);
        return billInfo;
    }

	public static void runOnGlThread(Runnable r) {
		instance.gl.runOnGLThread(r);
	}

	public static void runOnMainThread(Runnable r) {
		instance.handler.post(r);
	}

	public static void onResume() {
		if(instance.payInterface!=null){
			instance.payInterface.onResume();
		}
	}
	
	/**
	 * Returns false when no reflected pay path was loaded, so the caller handles the result
	 * itself.
	 */
	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if(instance.payInterface==null)
			return false;
		return instance.payInterface.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * The singleton is cleared only when payInterface was loaded, and SimPay is torn down either
	 * way; once it is cleared, getInstance and init must run again before the next pay.
	 */
	public static void onDestory() {
		if(instance!=null&&instance.payInterface!=null){
			instance.payInterface.onDestory();
			instance = null;
		}
		SimPay.onDestory();
	}

}
