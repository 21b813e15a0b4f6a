/*
 * Hosts the Cocos2d-x game view inside a full-screen FrameLayout and lays Android UI over it: a
 * loading screen or logo video at start, plus progress, exit, code-input, rating and feedback
 * dialogs. Native code calls the static entry points, mainly handlerJSNotice, which turn flags
 * into messages for the main-thread handler built in initHandler. Replies go back to native
 * through queueEvent on the GL view. The static instance and handler are set in onCreate, so every
 * static entry point needs onCreate to have run first. The start-up video overlay is removed only
 * once the video is marked over and the script side has reported ready through HIDELOG.
 */
package com.common.lib;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.tool.CSPackage;
import com.android.tool.CustomeDialog;
import com.download.ImageInterface;
import com.download.UpdateAllMgr;
import com.jalvatia.lib.JalvaTiaAd;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.netWork.NetWorkReceiver;
import com.mirelor.wrapper.NativeWrapper;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GameParentActivity extends Cocos2dxActivity {
	public static final String TAG = "PET";
	protected FrameLayout framelayout;
	protected ImageView blackView;
	protected ImageView splashView;

	private List<String> tagList;
	/**
	 * to JS
	 */
	public static native void nativeKeyBack();

	public static native void nativeVideoOver();

	public static native void nativeInputCodeToJs(String data);

	/**
	 * Message codes shared by handlerJSNotice and the handler. They match the flags native code
	 * passes, and the values 3 and 5 have no case, so both are ignored.
	 */
	public static final int EXITGAME = 0;
	public static final int HIDELOG = 1;
	public static final int MOREGAME = 2;
	public static final int GET_CODE = 4;
	public static final int DIALOG_SHOW = 6;
	public static final int DIALOG_CANCEL = 7;
	/**
	 * Built in initHandler on the main looper. Every static entry point posts through it, so it
	 * stays null until onCreate reaches initHandler.
	 */
	public static Handler handler;
	public static GameParentActivity instance;
	private static Context context;

	/**
	 * isVideoPlayOver and isJsInitOver form a handshake for the logo video. The overlay is torn
	 * down only when both are true, and whichever becomes true last triggers the teardown.
	 */
	private boolean isVideoPlayOver = false;
	/**
	 * Set by onPause and never cleared, so onResume tears the video down only after the activity
	 * has been in the background at least once.
	 */
	private boolean isFromBackground = false;
	private boolean isJsInitOver;

	private LinearLayout linerLayout;
	private FullScreenVideoView videoView;
	private ProgressDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "PetMania create");
		context = this;
		initChannelConfig();
		instance = this;
		// init creates framelayout and the GL view, and the library setup below receives both, so
		// it must run first.
		init();
		CSPackage.init(this);
		// The handler must exist before JalvaTiaAd.init, which is handed it, and before any native
		// notice arrives.
		initHandler();
		NativeWrapper.init(this, "", "YOUR_APP_ID", Config.CHANNEL);
		ImageInterface.init(this, getGLView());
		UpdateAllMgr.getInstance(this, getGLView());
		JalvaTiaAd.init(this, handler, getGLView(), framelayout);
		if (!Config.isTelcomOperators()) {
		}
	}

	private void initChannelConfig() {
		Config.loadConfic(this);
	}

	static {
		// Loads the native game library when the class is first used, before any native method
		// declared above can run.
		System.loadLibrary("game");
	}

	// JS call java : 0 exit game; 1 hide log; 2 more game; 4 input code; 6 show dialog; 7 hide dialog
	private void initHandler() {
		handler = new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case EXITGAME:
					showExitDialog();
					break;
				case HIDELOG:
					// The ready flag is set before hideLog so that a video already marked over can
					// be torn down at once.
					isJsInitOver = true;
					hideLog();
					break;
				case MOREGAME:
					// Both branches end in OpWrapper.viewMoreGames; the first only adds a log
					// line.
					if (Config.isCT()) {
						Log.d("wwww", "ctMoreGame");
						ctMoreGame();
					} else {
						OpWrapper.viewMoreGames();
					}
					break;
				case GET_CODE:
					String type = (String) msg.obj;
					inputCode(type);
					break;
				case DIALOG_SHOW:
					String content = (String) msg.obj;
					showProgressDialog(content);
					break;
				case DIALOG_CANCEL:
					hideProgressDialog();
					break;
				}
			}
		};
	}

	private void init() {

		ViewGroup.LayoutParams framelayout_params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		framelayout = new FrameLayout(this);
		framelayout.setLayoutParams(framelayout_params);

		// The view returned here is the bottom layer, and every overlay is later added above it in
		// framelayout.
		mGLSurfaceView = onCreateView();
		framelayout.addView(mGLSurfaceView);

		mGLSurfaceView.setCocos2dxRenderer(new Cocos2dxRenderer());

		framelayout.requestFocus();
		setContentView(framelayout);

	}

	protected View loadingView = null;
	private TextView text;

	public void ctMoreGame() {
		OpWrapper.viewMoreGames();
	}

	/**
	 * Tick counter for the loading label. It is kept across addLog calls and is not reset.
	 */
	private int count = 0;

	/**
	 * Builds the loading overlay: a background sized to a 2:3 width-to-height box that covers the
	 * screen, plus a label whose dots a worker thread animates for up to 15 seconds.
	 */
	public void addLog() {

		WindowManager mgr = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		mgr.getDefaultDisplay().getMetrics(dm);

		int hh = dm.heightPixels;
		int ww = dm.widthPixels;
		float rr = (float) hh / ww;
		int softW;
		int softH;
		// the background keeps a 2:3 ratio and is centered by a negative margin
		int marginSize;
		// On a 1080x1920 screen, rr is about 1.78, so softH=1920, softW=1280 and
		// marginSize=(1280-1080)/2=100, which shifts the box 100 px to the left.
		if (rr >= 1.5f) {

			softH = hh;
			softW = (int) (hh / 1.5);
			marginSize = (softW - ww) / 2;
		} else {
			// On a 1080x1440 screen, rr is about 1.33, so softW=1080, softH=1620 and
			// marginSize=(1620-1440)/2=90, which shifts the box 90 px up.
			softW = ww;
			softH = (int) (ww * 1.5);
			marginSize = (softH - hh) / 2;
		}
		FrameLayout.LayoutParams logo_layout_params = new FrameLayout.LayoutParams(
				softW, softH);
		if (rr >= 1.5f) {
			logo_layout_params.setMargins(-marginSize, 0, 0, 0);
		} else {
			logo_layout_params.setMargins(0, -marginSize, 0, 0);
		}
		FrameLayout logoLinear = new FrameLayout(this);
		logoLinear.setLayoutParams(logo_layout_params);

		logoLinear.setBackgroundResource(R.drawable.background);

		FrameLayout layout = new FrameLayout(this);
		ViewGroup.LayoutParams linearParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		layout.setLayoutParams(linearParams);

		text = new TextView(this);
		text.setText("       loading...");
		text.setTextSize(30);
		FrameLayout.LayoutParams lytp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lytp.gravity = Gravity.CENTER;
		// Pushes the label a quarter of the screen height below the centre.
		lytp.topMargin = hh / 4;
		text.setLayoutParams(lytp);
		Log.d("wwww", "addText");
		layout.addView(logoLinear);
		layout.addView(text);

		loadingView = layout;
		framelayout.addView(loadingView);
		// This local handler shadows the static one and binds to the calling thread's looper, so
		// addLog must run on a thread with a looper, such as the main thread. The Runnable below
		// posts to this handler, not to the static one.
		Handler handler = new Handler() {
			String[] strs = new String[] { "      loading.  ",
					"      loading.. ", "      loading..." };

			@Override
			public void handleMessage(Message msg) {
				Log.d("wwww", "" + count);
				count++;
				// count is incremented before use, so the first tick shows strs[1], then strs[2],
				// then strs[0], and the cycle repeats.
				int number = count % 3;
				if (text != null) {

					text.setText(strs[number]);
				}
			}
		};
		Runnable r = new Runnable() {
			@Override
			public void run() {
				// Fifteen ticks, one second apart. The worker only sends messages and sleeps; the
				// text changes on the handler's thread.
				for (int time = 0; time < 15; time++) {
					if (handler != null) {
						handler.sendEmptyMessage(0);
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						// stopLoading interrupts the thread: the ticks end here
						return;
					}
				}
			}
		};
		loadingThread = new Thread(r);
		loadingThread.start();
	}

	private Thread loadingThread;

	/**
	 * Ends only the dot animation. The overlay itself stays until hideLog fades it out.
	 */
	public void stopLoading() {
		if (loadingThread != null) {
			loadingThread.interrupt();
		}
	}

	/**
	 * Created once. Setting even a null click listener makes the view clickable, so touches stop
	 * there instead of reaching the GL view beneath.
	 */
	private void addBlackBg() {
		if (blackView == null) {
			blackView = new ImageView(this);
			ViewGroup.LayoutParams logo_layout_params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			blackView.setLayoutParams(logo_layout_params);
			blackView.setBackgroundColor(Color.BLACK);
			blackView.setOnClickListener(null);
			framelayout.addView(blackView, logo_layout_params);
		}
	}

	/**
	 * Covers the screen in black and plays the bundled logo video above the GL view. Completion,
	 * the fallback timer, an error or a tap on the black view each mark the video over.
	 */
	public void addVedio() {
		Log.d("pet", "addVideo Logo");
		addBlackBg();
		videoView = new FullScreenVideoView(this);
		videoView
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						Log.d(TAG, "video onPrepared...");
						int duration = videoView.getDuration();
						// Fallback in case completion never fires: the video is marked over two
						// seconds after its length, so a 5000 ms video is marked over at 7000 ms.
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								isVideoPlayOver = true;
								if (isJsInitOver) {
									toDestoryVideoView();
								}
							}
						}, duration + 2000);
					}
				});
		videoView
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						Log.d(TAG, "video onCompletion...");
						isVideoPlayOver = true;
						if (isJsInitOver) {
							toDestoryVideoView();
						}
					}
				});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Log.d(TAG, "video onError... " + "what : " + what + " extra : "
						+ extra);

				// On error the video container is removed, but blackView stays with the background
				// image, so the screen stays covered until destoryVideoView runs after HIDELOG.
				framelayout.removeView(linerLayout);
				isVideoPlayOver = true;
				linerLayout = null;
				blackView.setBackgroundResource(R.drawable.background);
				// Returning false leaves the error to VideoView's own handling as well.
				return false;
			}
		});

		linerLayout = new LinearLayout(this);
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		linerLayout.setLayoutParams(linearLayoutParams);

		LinearLayout.LayoutParams layout_params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The margin from FullScreenVideoView becomes the video's top margin.
		int margin = videoView.getMargin();
		System.out.println("screen margin : " + margin);

		layout_params.setMargins(0, margin, 0, 0);

		videoView.setLayoutParams(layout_params);
		// Places the video surface above the GL surface; destoryVideoView resets this before
		// removing it.
		videoView.setZOrderOnTop(true);
		String packageName = getPackageName();

		videoView.setVideoURI(Uri.parse("android.resource://" + packageName
				+ "/" + R.raw.logvideo));
		if (OpWrapper.isMusicEnabled() == false) {
			// mute the logo video while music is disabled, restore afterwards
			AudioManager audioManger = (AudioManager) this
					.getSystemService(AUDIO_SERVICE);
			audioManger.setStreamMute(AudioManager.STREAM_MUSIC, true);
			// Unmutes after a fixed 6000 ms, whenever the video actually ends.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
					audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
				}
			}, 6000);
		}
		videoView.start();

		linerLayout.addView(videoView);
		framelayout.addView(linerLayout);

		if (blackView != null) {
			// blackView exists here because addBlackBg ran first. Tapping it skips the video once
			// the script side is ready, or marks it over so that HIDELOG ends it later.
			blackView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					isVideoPlayOver = true;
					if (isJsInitOver) {
						toDestoryVideoView();
					}
				}
			});
		}
	}

	/**
	 * With no loading screen this only tries the video teardown. Otherwise it fades the loading
	 * screen from full to 10% opacity over one second, removes it, and tells native the intro is
	 * over, on the GL thread.
	 */
	private void hideLog() {
		if (loadingView == null) {
			toDestoryVideoView();
		} else {
			AlphaAnimation fadeoutAnimation = new AlphaAnimation(1, 0.1f);
			fadeoutAnimation.setDuration(1000);

			fadeoutAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation arg0) {
				}

				@Override
				public void onAnimationRepeat(Animation arg0) {

				}

				@Override
				public void onAnimationEnd(Animation arg0) {
					framelayout.removeView(loadingView);

					mGLSurfaceView.queueEvent(new Runnable() {

						@Override
						public void run() {
							nativeVideoOver();

						}
					});
				}
			});
			loadingView.startAnimation(fadeoutAnimation);
		}
	}

	/**
	 * Handshake gate: does nothing until the video is marked over.
	 */
	private void toDestoryVideoView() {
		if (isVideoPlayOver) {
			Log.d(TAG, "hideLog.......removeView");
			destoryVideoView();
		}
	}

	/**
	 * The blackView check, together with clearing blackView, limits this body to one run per
	 * overlay. Focus goes back to the GL view so it receives keys and touches again, and
	 * nativeVideoOver is queued on the GL thread.
	 */
	protected void destoryVideoView() {
		if (blackView != null) {
			isVideoPlayOver = true;

			if (videoView != null)
				videoView.setZOrderOnTop(false);

			framelayout.removeView(blackView);
			if (linerLayout != null) {
				framelayout.removeView(linerLayout);
			}

			mGLSurfaceView.setFocusable(true);
			mGLSurfaceView.setFocusableInTouchMode(true);
			mGLSurfaceView.requestFocus();
			videoView = null;
			splashView = null;
			blackView = null;
			mGLSurfaceView.queueEvent(new Runnable() {

				@Override
				public void run() {
					nativeVideoOver();

				}
			});
			Log.d(TAG, "hideLog ...... removeView ...over");
		}
	}

	/**
	 * Static so it can be reached from native, but it touches views, so it must run on the main
	 * thread; the DIALOG_SHOW message route ensures this. The dialog is created once as
	 * non-cancelable and then reused, and its label is looked up after show().
	 */
	public static void showProgressDialog(String content) {
		Log.d(TAG, "content : " + content);
		if (instance.loadingDialog == null) {
			instance.loadingDialog = new CustomeDialog(context,
					R.style.CustomProgressDialog);
			instance.loadingDialog.setCancelable(false);

		}
		instance.loadingDialog.show();
		TextView showText = (TextView) instance.loadingDialog
				.findViewById(R.id.logining);
		showText.setText(content);
	}

	public static void hideProgressDialog() {
		Log.d(TAG, "hideProgressDialog");
		// Does nothing if no dialog has been created yet.
		if (instance.loadingDialog != null) {
			instance.loadingDialog.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, KeyEvent event) {
		Log.d(TAG, "PetMania onKeyDown");
		// Only the first event of a back press is handled here; held repeats and all other keys go
		// to the base class. Before the script side is ready the exit dialog is shown; after that
		// the press is passed to native on the GL thread. Both paths consume the key by returning
		// true.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (isJsInitOver == false) {
				showExitDialog();
			} else {
				getGLView().queueEvent(new Runnable() {

					@Override
					public void run() {
						nativeKeyBack();

					}
				});
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;

	}

	/**
	 * 0 exit game; 1 hide log; 2 more game; 4 input code; 6 show dialog; 7 hide dialog
	 */
	public static void handlerJSNotice(int flag, String arg) {

		// Turns a flag into a handler message so the work runs on the main looper. arg is attached
		// as msg.obj only for HIDELOG, GET_CODE and DIALOG_SHOW, and flags without a case are
		// dropped.
		Log.d(TAG, " handlerJSNotice : " + flag + " arg " + arg);

		Message msg = new Message();
		switch (flag) {
		case EXITGAME:
			handler.sendEmptyMessage(EXITGAME);
			break;
		case HIDELOG:
			msg.what = HIDELOG;
			msg.obj = arg;
			handler.sendMessage(msg);
			break;
		case MOREGAME:
			handler.sendEmptyMessage(MOREGAME);
			break;
		case GET_CODE:
			msg.what = GET_CODE;
			msg.obj = arg;
			handler.sendMessage(msg);
			break;
		case DIALOG_SHOW:
			msg.what = DIALOG_SHOW;
			msg.obj = arg;
			handler.sendMessage(msg);
			break;
		case DIALOG_CANCEL:
			handler.sendEmptyMessage(DIALOG_CANCEL);
			break;
		}

	}

	/**
	 * 
	 * @param message
	 */
	public static void showMessage(final String message) {
		// Posting through the handler lets any thread call this; the toast is shown for the long
		// duration.
		handler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(instance, message, Toast.LENGTH_LONG).show();

			}
		});
	}

	public static void showDialogAndExitGame(final String message) {
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Non-cancelable, so the only way out is the button, and that button finishes the
				// activity.
				AlertDialog.Builder builder = new AlertDialog.Builder(instance);
				builder.setCancelable(false);
				builder.setTitle(R.string.tip);
				builder.setMessage(message);
				builder.setPositiveButton(R.string.game_ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								instance.finish();
							}
						});
				builder.create().show();
			}
		});
	}

	public static void showDialogAndRate() {
		Log.d("wwww", "wwww showDialogAndRate");
		handler.post(new Runnable() {

			@Override
			public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(instance);
				builder.setCancelable(false);
				builder.setTitle("求评价");
				builder.setMessage("请给予我们评价吧！");
				// The positive button opens the store page for this package through the market:
				// scheme; the negative button only dismisses.
				builder.setPositiveButton("立即评价",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								OpWrapper.openUri("market://details?id="
										+ instance.getPackageName());
							}
						});
				builder.setNegativeButton("下次再说",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		});
	}

	/**
	 * 显示退出对话框
	 */
	public void showExitDialog() {
		// Must run on the main thread; it is reached from the EXITGAME message and from onKeyDown.
		// OK finishes the activity, and cancel only dismisses.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setMessage(R.string.exitmsg);
		builder.setPositiveButton(R.string.game_ok,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						finish();
					}
				});

		builder.setNegativeButton(R.string.game_cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * 显示验证码输入框
	 */
	public void inputCode(final String type) {

		// OK sends {"state":1,"type":type,"code":code}, with type passed back unchanged; cancel
		// sends {"state":0,"error":-1}. Both go to native on the GL thread.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final View inputView = LayoutInflater.from(this).inflate(
				R.layout.inputcode, null);
		builder.setView(inputView);

		builder.setPositiveButton(getResources().getString(R.string.game_ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						EditText editText = (EditText) inputView
								.findViewById(R.id.inputCode);
						String code = editText.getText().toString();
						Log.d(TAG, "input code : " + code);
						JSONObject jsonObj = new JSONObject();
						try {
							jsonObj.put("state", 1);
							jsonObj.put("type", type);
							jsonObj.put("code", code);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						final String data = jsonObj.toString();

						mGLSurfaceView.queueEvent(new Runnable() {

							@Override
							public void run() {
								nativeInputCodeToJs(data);

							}
						});

					}
				});
		builder.setNegativeButton(getResources()
				.getString(R.string.game_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						JSONObject jsonObj = new JSONObject();
						try {
							jsonObj.put("state", 0);
							jsonObj.put("error", -1);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						final String data = jsonObj.toString();

						mGLSurfaceView.queueEvent(new Runnable() {

							@Override
							public void run() {
								nativeInputCodeToJs(data);

							}
						});

					}
				});

		builder.create().show();

	}

	@Override
	protected void onStart() {
		// Session start is reported before the base onStart, and session end after the base
		// onStop.
		NativeWrapper.onStartSession();
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "GameParentActivity onResume");
		if (videoView != null) {
			// A return from the background with the video still in place ends it at once, whether
			// or not the script side is ready.
			if (isFromBackground) {
				destoryVideoView();
			}

		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isFromBackground = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		NativeWrapper.onEndSession(this);
		Log.d("pet", "gameParentActivity onstop");
	}
	
	public static void applicationWillEnterForeground() {
		Log.d("PET", "java applicationWillEnterForeground");
		// Runs the network check on the main thread through the handler.
		handler.post(new Runnable() {

			@Override
			public void run() {
				NetWorkReceiver.handlerNetWork(instance);
			}
		});
	}

	/**
	 * to kefu
	 */
	public static void toKefuEmail(final String mails,
			final String subject, final String content) {
		// Posts showDialog onto the main thread.
		handler.post(new Runnable() {

			@Override
			public void run() {
				instance.showDialog();
			}
		});

	}

	/**
	 * Feedback dialog: the number shown in PhoneNum can be called by tapping it or the call
	 * button, or a message and a contact string can be submitted. The dialog is non-cancelable, so
	 * only closeBtn or a non-empty submit dismisses it.
	 */
	private void showDialog() {

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final View view = View
				.inflate(this, R.layout.customer_service_portrait, null);
		builder.setCancelable(false);
		final Dialog dialog = builder.setView(view).create();
		dialog.show();
		// Widened to full width after show(), on the shown window.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		final TextView customerPhone = (TextView) dialog
				.findViewById(R.id.PhoneNum);
		final Button closeBtn = (Button) dialog.findViewById(R.id.closeBtn);
		final Button submitBtn = (Button) dialog.findViewById(R.id.submitBtn);
		final Button phoneBtn = (Button) dialog.findViewById(R.id.contactservice);
		final EditText message = (EditText) dialog.findViewById(R.id.message);
		final EditText contact = (EditText) dialog.findViewById(R.id.contact);

		customerPhone.setFocusable(true);
		customerPhone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly with the trimmed number and needs the
				// CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:"
								+ customerPhone.getText().toString().trim()));
				startActivity(intent);
			}
		});

		closeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// 在线提交
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String contactStr = contact.getText().toString().trim();
				String msg = message.getText().toString().trim();
				// After trimming, a whitespace-only message counts as empty: a toast asks for
				// input and the dialog stays open.
				if ("".equals(msg)) {
					Toast.makeText(context, "请输入您想反馈的意见", Toast.LENGTH_SHORT)
							.show();
				} else {
					postToServer(contactStr, msg);
					dialog.dismiss();
				}
			}
		});

		// 拨打电话
		phoneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:"
								+ customerPhone.getText().toString().trim()));
				startActivity(intent);
			}
		});
	}

	public static final String SubmitUrl = "http://s1.feedback.example:21490/activity/submitsuggestion";

	/**
	 * Sends an asynchronous form POST with a 5000 ms timeout. The contact string goes in the
	 * mailaddr field, along with the content and the channel. A toast reports the result; by then
	 * the feedback dialog is already closed.
	 */
	private void postToServer(String mailStr, String content) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(5000);
		RequestParams param = new RequestParams();
		param.put("mailaddr", mailStr);
		param.put("content", content);
		param.put("channel", Config.CHANNEL);
		client.post(SubmitUrl, param, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				super.onSuccess(statusCode, content);
				Toast.makeText(context, "提交成功", Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
