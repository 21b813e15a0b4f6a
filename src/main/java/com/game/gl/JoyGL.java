package com.game.gl;

/**
 * Runs work on the game's GL thread.
 */
public interface JoyGL {
	public void runOnGLThread(Runnable r);
}
