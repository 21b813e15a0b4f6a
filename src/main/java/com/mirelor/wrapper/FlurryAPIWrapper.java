/*
 * Forwards session and event calls to FlurryAgent, posting each through GameParentActivity.handler
 * so they run on that handler's thread in the order they were posted. JSON event data is flattened
 * into string parameters before logging.
 */
package com.mirelor.wrapper;

import android.content.Context;
import android.util.Log;

import com.common.lib.GameParentActivity;
import com.flurry.android.FlurryAgent;

import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FlurryAPIWrapper {
	
	static private void LogD(String message) {
	    Log.v("FlurryAPIWrapper", message);
	}
    /**
     * Runs on the calling thread at once, unlike the posted session calls.
     */
    static public void setFlurryLogEnabled(boolean isDebug) {
    	  FlurryAgent.setLogEnabled(isDebug);  
          Log.d("FlurryAPIWrapper", "FlurryAPIWrapper : version " +  FlurryAgent.getAgentVersion());
	}
	
    
	/**
	 * Always true, so every enabled() guard below passes; onStartSession has no such guard.
	 */
	static public boolean enabled() {
		return true;
	}
	static public void onStartSession(final Context ctx, final String appKey) {
		LogD("onStartSession");
		GameParentActivity.handler.post(new Runnable(){
			@Override
			public void run() {
				FlurryAgent.onStartSession(ctx, appKey);
			}
		});
	}
	
	static public void onEndSession(final Context ctx) {
		LogD( "onEndSession");
		GameParentActivity.handler.post(new Runnable(){
			@Override
			public void run() {
				if ( enabled() ) {
					FlurryAgent.onEndSession(ctx);
				}
			}		
		});
	}

	static public void logEvent(final String eventName){
		GameParentActivity.handler.post(new Runnable(){
			@Override
			public void run() {
				LogD( "logEvent(" + eventName + ")");
				if ( enabled() ) {
	    			FlurryAgent.logEvent(eventName);
	    		}
			}		
		});
	}
	static public void logEvent(final String eventName , final String jsonData){

        System.out.println("logEvent ...........in java");
		GameParentActivity.handler.post(new Runnable(){
			@Override
			public void run() {
				LogD( "logEventEx(" + eventName + "," + jsonData + ")");
				if ( enabled() ) {
				    Hashtable <String,String> values = new Hashtable <String,String>();
					// A parse failure skips the event entirely; Android's getString turns numbers
					// and booleans into their text form.
					try { 
			            JSONObject jsonObject = new JSONObject(jsonData);
			            Iterator <String> it = jsonObject.keys(); 	 
			            while (it.hasNext()) {
			            	String key = it.next();
			                String value = jsonObject.getString(key);
			            	values.put(key, value);
			            } 
			            FlurryAgent.logEvent(eventName, values);
					}
					catch (JSONException e) {
					     e.printStackTrace(); 
					}
				}
			}
		});
	}
}
