// Stand-in for the Cocos2d-x engine's GL view: no EGL here, so queued events run in order on a thread
// of the view's own, as they would on the engine's GL thread.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.opengles.GL10;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private final ExecutorService glThread = Executors.newSingleThreadExecutor();
	private Cocos2dxRenderer renderer;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}

	public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
		this.renderer = renderer;
	}

	public GL10 getGL() {
		return renderer.getGL();
	}

	@Override
	public void queueEvent(Runnable r) {
		// Not a GL render thread: this stub starts none.
		glThread.execute(r);
	}
}
