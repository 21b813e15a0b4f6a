package com.lorbevik.aqgy4.yyh;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the game as Android does (the application is already up) and waits for the main and GL threads.
 */
public class GameRun {
	/**
	 * Hex of the signature bytes given to the installed package; GameStartTest hashes the same
	 * bytes.
	 */
	public static final String SIGNATURE = "308201a53082010ea0030201020204";

	/** Sets the installed package's signature, as a signed APK has, then creates, starts and resumes Game. */
	public static Game start() {
		// Clears the calls recorded by earlier tests.
		NativeShadows.calls.clear();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(pkg).signatures = new Signature[] { new Signature(SIGNATURE) };
		// setup() takes the activity through create, start, post-create, resume and visible.
		return Robolectric.buildActivity(Game.class).setup().get();
	}

	/** Runs the main looper's work until the condition holds, failing after 15 seconds. */
	public static void until(BooleanSupplier condition) {
		// A wall-clock deadline, since HTTP and GL work runs on real threads while the main looper
		// only moves when idled.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// The pause gives the other threads time between checks.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits until the GL thread has run everything queued so far, then runs the main looper's work. */
	public static void gl() {
		final CountDownLatch done = new CountDownLatch(1);
		// GL events run in order, so once this one runs, every event queued before it has run.
		Cocos2dxActivity.getGLView().queueEvent(new Runnable() {
			@Override
			public void run() {
				done.countDown();
			}
		});
		try {
			done.await(15, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		// GL work may post back to the main thread; idling runs it.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
