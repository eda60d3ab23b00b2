/*
 * Shows the app's first screen once the banner has arrived. It walks the visible view tree
 * printing every non-empty text, then draws the decor view into an ARGB_8888 bitmap and writes it
 * as a PNG. Native graphics mode makes the drawing produce real pixels.
 */
package com.sc.sms;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): launches ActSMSMain through the launcher entry with the stand-in server
 * running, prints the texts on the screen and saves a picture of it to target/screen.png.
 * Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Support.startServer();
		Activity screen = Support.launch();
		// Waiting for the banner means both the printed texts and the picture include it.
		Support.waitFor(() -> ((ViewGroup) screen.findViewById(R.id.top)).getChildCount() > 0);
		View root = screen.getWindow().getDecorView();
		System.out.println("Screen: " + screen.getClass().getName());
		printTexts(root);
		// The bitmap takes the laid-out size of the decor view, and createBitmap refuses a width
		// or height of zero.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/screen.png");
	}

	private static void printTexts(View view) {
		// Invisible and gone views are skipped along with all their children, so only what the
		// screen shows is printed.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
		}
	}
}
