/*
 * Wraps a set of ad objects behind static calls that all go through one shared instance. init must
 * run before any other call, because every static method reads that instance. loadJalvaTiaAD
 * creates the banner, more-games, interstitial and offer-wall ads once each, and each uses this
 * object as its listener. The show and close calls post their work to the main-thread handler.
 * Offer-wall point changes become JSON that is handed to native code on the GL thread. The
 * listener callbacks update a flag that showJalvaTiaOfferWall returns.
 */
package com.jalvatia.lib;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.jalvatia.ads.AdRequest;
import com.jalvatia.ads.AdView;
import com.jalvatia.ads.InterstitialAd;
import com.jalvatia.ads.MoreGameAd;
import com.jalvatia.ads.OfferWallAd;
import com.jalvatia.exception.PBException;
import com.jalvatia.listener.AdListener;
import com.jalvatia.listener.PointsChangeListener;

import org.json.JSONException;
import org.json.JSONObject;

public class JalvaTiaAd implements AdListener {
	public static final String TAG = "JalvaTiaAd";

	private AdView adBannerView;
	private MoreGameAd adMoreGameView;
	private InterstitialAd adPopUpAdsView;
	private OfferWallAd adOfferWallView;

	private Context context;
	private GLSurfaceView glSurfaceView;
	private Handler handler;
	private FrameLayout parentFrame;

	/**
	 * Only init assigns this, and every static method dereferences it without a null check.
	 */
	public static JalvaTiaAd instance;

	private JalvaTiaAd(Context context, Handler handler,
			GLSurfaceView glSurfaceView, FrameLayout parentFrame) {
		this.context = context;
		this.parentFrame = parentFrame;
		this.glSurfaceView = glSurfaceView;
		this.handler = handler;
	}

	/**
	 * Replaces any earlier instance and does not destroy the ads that instance created.
	 */
	public static void init(Context context, Handler handler,
			GLSurfaceView glSurfaceView, FrameLayout parentFrame) {
		instance = new JalvaTiaAd(context, handler, glSurfaceView, parentFrame);
	}

	/**
	 * Each ad is built only while its field is null, so repeated calls do not reload existing ads.
	 * The context is cast to Activity, so init must be given an Activity.
	 */
	public static void loadJalvaTiaAD() {
		loadBanner();
		if (instance.adMoreGameView == null) {
			// Every ad registers the same listener, so their callbacks share one isShowOfferWall
			// flag.
			instance.adMoreGameView = new MoreGameAd((Activity) instance.context);
			instance.adMoreGameView.setAdListener(instance);
			instance.adMoreGameView.loadAd(new AdRequest());
		}
		if (instance.adPopUpAdsView == null) {
			instance.adPopUpAdsView = new InterstitialAd(
					(Activity) instance.context);
			instance.adPopUpAdsView.setAdListener(instance);
			instance.adPopUpAdsView.loadAd(new AdRequest());
		}
		if (instance.adOfferWallView == null) {
			instance.adOfferWallView = new OfferWallAd(
					(Activity) instance.context);
			instance.adOfferWallView.setAdListener(instance);
			instance.adOfferWallView.setPointsChangeListener(new PointsChangeListener() {

				@Override
				public void onPointsChanged(double money) {
					final JSONObject ret = new JSONObject();
					try {
						ret.put("taskContent", "");
						// The cast truncates toward zero, so 12.9 points gives the JSON
						// {"taskContent":"","coins":12}.
						ret.put("coins", (int) money);
					} catch (JSONException e) {
						Log.d(TAG, "offerWall coins json error");
						e.printStackTrace();
						return;
					}

					// Queued on the GLSurfaceView's render thread, so the native callback runs
					// there rather than on the thread that reported the points.
					runOnGlThread(new Runnable() {

						@Override
						public void run() {
							nativeOfferWallCallBack(ret.toString());
						}
					});
				}
			});
			instance.adOfferWallView.loadAd(new AdRequest());
		}
	}

	public static void loadBanner() {
		if (instance.adBannerView == null) {
			instance.adBannerView = new AdView((Activity) instance.context);
			instance.adBannerView.setAdListener(instance);
			instance.adBannerView.loadAd(new AdRequest());
			// The third argument is the gravity, which keeps the banner centred horizontally
			// inside parentFrame.
			instance.adBannerView.setLayoutParams(new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER_HORIZONTAL));
			// The banner is tagged with itself, which lets the show and close calls find it in
			// parentFrame with findViewWithTag.
			instance.adBannerView.setTag(instance.adBannerView);
		}
	}

	public static void showJalvaTiaBanner() {
		runOnMainThread(new Runnable() {

			@Override
			public void run() {
				// The view is added only when it is not already attached, so a second show does
				// not add it twice. After a close has nulled the field, loadBanner builds a new
				// banner first.
				View findView = instance.parentFrame.findViewWithTag(instance.adBannerView);
				if (findView == null) {
					loadBanner();
					instance.parentFrame.addView(instance.adBannerView);
					Log.d(TAG, "展示广告条");
				}
				Log.d(TAG, "showJalvaTiaBanner..");
			}
		});
	}

	public static void closeJalvaTiaBanner() {
		runOnMainThread(new Runnable() {

			@Override
			public void run() {
				View findView = instance.parentFrame.findViewWithTag(instance.adBannerView);
				if (findView != null) {
					// The banner is removed, destroyed and nulled in that order, so the next show
					// builds a fresh one through loadBanner.
					instance.parentFrame.removeView(instance.adBannerView);
					if (instance.adBannerView != null) {
						instance.adBannerView.destroy();
						instance.adBannerView = null;
					}
					Log.d(TAG, "关闭广告条");
				}
				Log.d(TAG, "closeJalvaTiaBanner..");
			}
		});
	}

	public static void showJalvaTiaMoreGame(final float scale) {
		runOnMainThread(new Runnable() {

			@Override
			public void run() {
				try {
					// This throws if loadJalvaTiaAD has not run or onDestroy has cleared the
					// field, because nothing here checks for null.
					instance.adMoreGameView.showFloatView((Activity) instance.context,scale,null);
				} catch (PBException e) {
					e.printStackTrace();
				}
				Log.d(TAG, "showJalvaTiaMoreGame..");
			}
		});
	}

	public static void closeJalvaTiaMoreGame() {
		runOnMainThread(new Runnable() {

			@Override
			public void run() {
				instance.adMoreGameView.dismiss();
				Log.d(TAG, "closeJalvaTiaMoreGame..");
			}
		});
	}

	public static void showJalvaTiaPopUpAds(final float scale) {
		runOnMainThread(new Runnable() {

			@Override
			public void run() {
				try {
					instance.adPopUpAdsView.showFloatView((Activity) instance.context, scale,null);
				} catch (PBException e) {
					e.printStackTrace();
				}
				Log.d(TAG, "showJalvaTiaPopUpAds..");
			}
		});
	}

	public static void closeJalvaTiaPopUpAds() {
		runOnMainThread(new Runnable() {

			@Override
			public void run() {
				instance.adPopUpAdsView.dismiss();
				Log.d(TAG, "closeJalvaTiaPopUpAds..");
			}
		});
	}

	/**
	 * The show is only posted, so the return value is the flag as it stood when this method was
	 * called. It reflects earlier present and dismiss callbacks, not this show.
	 */
	public static boolean showJalvaTiaOfferWall(final float scale) {
		runOnMainThread(new Runnable() {

			@Override
			public void run() {
				try {
					instance.adOfferWallView.showFloatView((Activity) instance.context, scale,null);
				} catch (PBException e) {
					e.printStackTrace();
				}
				Log.d(TAG, "showJalvaTiaOfferWall..");
			}
		});

		return instance.isShowOfferWall;
	}

	public static void closeJalvaTiaOfferWall() {
		runOnMainThread(new Runnable() {

			@Override
			public void run() {
				instance.adOfferWallView.dismiss();
				Log.d(TAG, "closeJalvaTiaOfferWall..");
			}
		});
	}

	/**
	 * Other code uses this to send work back to the renderer thread.
	 */
	public static void runOnGlThread(Runnable r) {
		instance.glSurfaceView.queueEvent(r);
	}

	/**
	 * Posts to the handler given to init. The show and close calls go through here.
	 */
	public static void runOnMainThread(Runnable r) {
		instance.handler.post(r);
	}

	/**
	 * Leaves the banner alone; closeJalvaTiaBanner is the only place it is destroyed.
	 */
	public static void onDestroy() {
		if (instance.adMoreGameView != null) {
			instance.adMoreGameView.destroy();
			instance.adMoreGameView = null;
		}
		if (instance.adPopUpAdsView != null) {
			instance.adPopUpAdsView.destroy();
			instance.adPopUpAdsView = null;
		}
		if (instance.adOfferWallView != null) {
			instance.adOfferWallView.destroy();
			instance.adOfferWallView = null;

		}
	}

	/**
	 * onPresentScreen sets this to true and onDismissScreen sets it to false, whichever of the
	 * four ads fires them.
	 */
	private boolean isShowOfferWall = false;

	@Override
	public void onDismissScreen() {
		Log.d(TAG, "onDismissScreen..");
		isShowOfferWall = false;
	}

	@Override
	public void onFailedToReceiveAd(PBException e) {
		Log.d(TAG, "onFailedToReceiveAd..  " + e.toString());
	}

	@Override
	public void onPresentScreen() {
		Log.d(TAG, "onPresentScreen..");
		isShowOfferWall = true;
	}

	@Override
	public void onReceiveAd() {
		Log.d(TAG, "onReceiveAd..");
	}

	/**
	 * Receives the offer-wall JSON built in onPointsChanged. It is always called through
	 * runOnGlThread.
	 */
	public native static void nativeOfferWallCallBack(String json);
}
