/*
 * Picks and drives one carrier payment class for the app. The singleton keeps the channel flag:
 * four flags lock billing to one carrier, and any other flag lets the SIM type from Config decide.
 * In that case isUseCMMM, fixed in the constructor, chooses CMMMPay over CMPay for mobile SIMs.
 * init() starts the matching SDK and should precede pay(). getSmmPay caches the first non-null
 * choice, and pay() reports a "nosms" failure when no carrier fits. The static flag checks read
 * the instance, so getInstance must run first.
 */
package com.zenvilio.common;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.game.gl.ExecuteCallBack;
import com.game.gl.JoyGL;

import org.json.JSONException;
import org.json.JSONObject;

public class SimPay {

	private static SimPay instance = null;
	private String channelFlag = "";
	private Context context;
	private PayInterface smmPayInterface;
	/**
	 * Computed once from the channel flag and never updated afterwards.
	 */
	private boolean isUseCMMM = false;
	
	private SimPay(Context context, String channelFlag, JoyGL gl){
		this.context = context;
		this.channelFlag = channelFlag;
		isUseCMMM = isAbleUseCMMM(channelFlag);
	}
	
	/**
	 * The first call's arguments win, and gl is not kept.
	 */
	public static SimPay getInstance(Context context, JoyGL gl, String channelFlag){
		if(instance == null){
			instance = new SimPay(context, channelFlag, gl);
		}
		return instance;
	}
	
	/**
	 * 1.移动
	 * 2.电信
	 * 3.联通 
	 */
	public int getPayType(){
		return Config.getSimType(context);
	}
	
	public void init(){
		// Mirrors getSmmPay so that init and pay target the same SDK; locked channels here skip
		// the SIM-type check.
		if(!isTelcomOperators()){
			int type = Config.getSimType(context);
			if(type == 1){
				if(isUseCMMM){
					CMMMPay.getInstance(context).init();
				}else{
					// Requires the context to be an Activity.
					CMPay.init((Activity)context);
				}
			}else if(type == 2){
				CTPay.init((Activity)context);
			}else if(type == 3){
				CUPay.init(context);
			}
		}else if(isCM()){
			CMPay.init((Activity)context);
		}else if(isCMMM()){
			CMMMPay.getInstance(context).init();
		}else if(isCT()){
			CTPay.init((Activity)context);
		}else if(isCU()){
			CUPay.init(context);
		}
	}
	
	public void pay(BillInfo info, ExecuteCallBack payCallBack){
		// This local hides the field, which getSmmPay fills in as it chooses.
		PayInterface smmPayInterface = getSmmPay();
		if(smmPayInterface != null){
			smmPayInterface.pay(info, payCallBack);
		}else{
			// Reached for a SIM type of 0, or for a locked channel whose SIM does not match.
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("status", 0);
				jsonObj.put("error", -2);
				jsonObj.put("type", "nosms");
				jsonObj.put("count", 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			payCallBack.executeFailed(jsonObj.toString());
		}
	
	}
	
	private PayInterface getSmmPay(){
		
		// Once a class is chosen, later SIM changes are ignored; a null result is not cached, so
		// the next pay retries and may toast again.
		if(smmPayInterface != null){
			return smmPayInterface;
		}
		
		int type = Config.getSimType(context);
		if(!isTelcomOperators()){
			Log.d("pay","type = "+type);
			switch (type) {
			case 1:
				if(isUseCMMM){
					smmPayInterface = CMMMPay.getInstance(context);
				}else{
					smmPayInterface = new CMPay(context);
				}
				break;
			case 2:
				smmPayInterface = new CTPay(context);
				break;
			case 3:
				smmPayInterface = new CUPay(context);
				break;
			case 0:
				Toast.makeText(context, context.getString(R.string.sim_nosim), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}else{
			// The CM channel uses CMPay for any SIM, while the other locked channels require the
			// matching SIM type.
			if(isCM()){
				smmPayInterface = new CMPay(context);
			}else if(isCT()){
				if(type == 2){
					smmPayInterface = new CTPay(context);
				}else{
					Toast.makeText(context, context.getString(R.string.sim_noctsim), Toast.LENGTH_LONG).show();
				}
			}else if(isCU()){
				if(type == 3){
					smmPayInterface = new CUPay(context);
				}else{
					Toast.makeText(context, context.getString(R.string.sim_nocusim), Toast.LENGTH_LONG).show();
				}
			}else if(isCMMM()){
				if(type == 1){
					smmPayInterface = CMMMPay.getInstance(context);
				}else{
					Toast.makeText(context, context.getString(R.string.sim_nocmsim), Toast.LENGTH_LONG).show();
				}
			}
		}
		return smmPayInterface;
	}
	
	
	/**
	 * Dereferences instance, so getInstance must have run.
	 */
	public static boolean isTelcomOperators(){
		return instance.channelFlag.equals("000266")
				||instance.channelFlag.equals("000032")
				||instance.channelFlag.equals("000056")
				||instance.channelFlag.equals("000013");
	}
	public static boolean isCM(){
		return instance.channelFlag.equals("000266");
	}
	
	public static boolean isCU(){
		return instance.channelFlag.equals("000056");
	}
	
	public static boolean isCT(){
		return instance.channelFlag.equals("000032");
	}
	
	public static boolean isCMMM(){
		return instance.channelFlag.equals("000013");
	}
	
	public static void onDestory(){
		// Does nothing until a payment class has been chosen.
		if(instance != null && instance.smmPayInterface!=null){
			instance.smmPayInterface.onDestory();
		}
	}
	
	/**
	 * Any of these flags sends mobile-SIM payments to CMMMPay instead of CMPay.
	 */
	private boolean isAbleUseCMMM(String channelFlag){
		return channelFlag.equals("000550")
				||channelFlag.equals("000527")
				||channelFlag.equals("000008")
				||channelFlag.equals("000439")
				||channelFlag.equals("000940")
				||channelFlag.equals("000369")
				||channelFlag.equals("000123");
	}
}
