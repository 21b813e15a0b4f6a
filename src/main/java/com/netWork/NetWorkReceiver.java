/*
 * Detects connectivity changes and reports a network code to native code: 1 for Wi-Fi, 2 for any
 * other available connection, and 0 when none is active or available. The receiver reacts only to
 * the connectivity action and classifies the network in handlerNetWork. noticeJSNetWorkType then
 * queues the native call on the game's GL view. getNetWorkType() returns the same code
 * synchronously, using the game activity as its context.
 */
package com.netWork;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.common.lib.GameParentActivity;

import java.util.Timer;

//网络状态切换时调用

public class NetWorkReceiver extends BroadcastReceiver {
    public final int DELAYTIME = 10;
    public Timer timer  = new Timer();
    public static final String TAG = "Pet";

    /**
     * This native overload takes the code; the Java overload with no argument only queries the
     * current network and returns the code.
     */
    public static native void getNetWorkType(int type);

    public static int getNetWorkType(){
        //网络类型 1为wifi 2为2G/3G 0为网络断开
        int netWorkType = 1;
        // Uses GameParentActivity.instance instead of a passed context, so that activity must
        // already be set.
        ConnectivityManager conManager =(ConnectivityManager) GameParentActivity.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = conManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isAvailable()) {
           int type = activeNetInfo.getType();
           if (type==ConnectivityManager.TYPE_WIFI) {
                 netWorkType = 1;
           } else{
                 // Any available type that is not Wi-Fi, mobile for example, maps to 2.
                 netWorkType = 2;
           }
        } else {
            netWorkType = 0;
        }
        return netWorkType;
    }

    @Override
    public void onReceive( Context context, Intent intent) {//发生网络变动，回调
        Log.d(TAG, "netWork Receiver");
        String action = intent.getAction();
        // Other actions the receiver may receive are ignored.
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            handlerNetWork(context);
        }
    }

    public static void handlerNetWork(Context context){
        ConnectivityManager conManager =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = conManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isAvailable()) {
            int type = activeNetInfo.getType();
            if (type==ConnectivityManager.TYPE_WIFI) {
                //网络类型 1为wifi 2为2G/3G 0为网络断开
                noticeJSNetWorkType(1);
            } else{
                noticeJSNetWorkType(2);
            }
        } else  {
            noticeJSNetWorkType(0);
        }
    }

    public static void noticeJSNetWorkType( final int type) {

        // When the activity or its GL view is missing, the change is dropped rather than kept for
        // later.
        if (GameParentActivity.instance!=null&& GameParentActivity.getGLView()!=null)
            GameParentActivity.getGLView().queueEvent(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "netWorkReceiver : 网络连接成功！,网络类型：" + type);
                    NetWorkReceiver.getNetWorkType(type);
                }
            });
    }
}
