package com.lorbevik.aqgy4.yyh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.lib.Config;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): Android starts CmgameApplication, then Game through create, start and resume;
 * this prints what the screen holds. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void start() {
		Game game = GameRun.start();
		// trim drops surrounding whitespace, such as the line end after the Base64 signature.
		System.out.println("Game started: channel " + Config.CHANNEL + ", version " + Config.versionName
				+ ", signature " + Config.signInfo.trim());
		// Walks the view tree from the content root.
		print((View) game.findViewById(android.R.id.content), "");
	}

	/**
	 * Prints one view per line, indented two spaces per depth, with its laid-out size and any
	 * TextView text in quotes.
	 */
	private static void print(View view, String indent) {
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x"
				+ view.getHeight() + text);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
