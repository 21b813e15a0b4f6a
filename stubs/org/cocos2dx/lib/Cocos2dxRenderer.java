// Stand-in for the Cocos2d-x engine's renderer: it draws nothing; its frame holds the pixels that a
// test puts in (GL order: RGBA bytes, bottom row first), and its GL answers glReadPixels from them.
package org.cocos2dx.lib;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Cocos2dxRenderer {
	public static int[] frame = new int[0];
	public static int frameWidth;

	public GL10 getGL() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						// Unlike real GL, other calls do nothing and format and type go unread.
						if ("glReadPixels".equals(method.getName())) {
							readPixels((Integer) args[0], (Integer) args[1], (Integer) args[2],
									(Integer) args[3], (IntBuffer) args[6]);
						}
						return null;
					}
				});
	}

	private void readPixels(int x, int y, int w, int h, IntBuffer out) {
		int frameHeight = frameWidth == 0 ? 0 : frame.length / frameWidth;
		for (int row = y; row < y + h; row++) {
			for (int col = x; col < x + w; col++) {
				boolean inside = row < frameHeight && col < frameWidth;
				out.put(inside ? frame[row * frameWidth + col] : 0);
			}
		}
	}
}
