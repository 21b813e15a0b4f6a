/*
 * A VideoView that always measures itself to the screen width and a height of width*71/40,
 * ignoring its parent's constraints. getMargin gives the vertical offset that centres that box on
 * the screen. The key overrides only log before delegating.
 */
package com.common.lib;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.VideoView;

public class FullScreenVideoView extends VideoView{
	public int  screenWidth;
    public  int  screenHeight;
    public int viewWidth;
    public int viewHeight;
    public boolean widthChange;
	public FullScreenVideoView(Context context) {
		super(context);
		
		WindowManager mgr = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		mgr.getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		viewWidth = screenWidth;
		// Integer math truncates: a width of 720 gives 720*71/40 = 1278.
		viewHeight = screenWidth*71/40;
		Log.d("pet","screen: "+screenHeight+" : "+screenWidth+"  view: "+viewHeight+" : "+viewWidth);
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
		Log.d("pet","viewWidth : " + viewWidth + "  viewHeight : " + viewHeight);
        // super.onMeasure is not called, so the video's own aspect ratio and the measure specs
        // have no effect.
        setMeasuredDimension(viewWidth, viewHeight);
    }


	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		Log.d("pet","w : " + w + " h : " + h + " oldw : "+ oldw + " oldh : " + oldh);
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	public int getMargin() {
		// Example: with a height of 1280 and a view height of 1278 this gives 1. It is negative
		// when the view is taller than the screen.
		return (screenHeight-viewHeight)/2;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d("pet","fullScreen videoView key back");
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		Log.d("pet","fullScreen dispatchKeyEvent");
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Gives callers outside the view access to the protected onDetachedFromWindow.
	 */
	public void onDetachedFromFullWindow() {
		onDetachedFromWindow();
	}
	
}
