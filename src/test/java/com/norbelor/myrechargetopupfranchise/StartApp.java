/*
 * Launches whichever activity the merged manifest marks as launcher, with READ_PHONE_STATE granted
 * and the backend address taken from a system property. It then walks the window's view tree and
 * prints one indented line per visible field, text or described image button.
 */
package com.norbelor.myrechargetopupfranchise;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.norbelor.myrechargetopupfranchise.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone's part of the start command (README): starts the manifest's launcher activity under
 * Robolectric, pointed at the backend stand-in (-Dbackend.url), and prints what the screen shows.
 * Run with -Dtest=StartApp; `mvn test` does not pick it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Without -Dbackend.url the address in Constants is left as it is; it is set before the
		// activity is built so that the screen is created with it.
		Constants.serverAddress = System.getProperty("backend.url", Constants.serverAddress);
		Context context = RuntimeEnvironment.getApplication();
		// Granted ahead of setup(), since the permission has to be held before the activity's
		// lifecycle runs.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> screen = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(screen, launch).setup().get();
		System.out.println("Backend: " + Constants.serverAddress);
		System.out.println("Screen: " + screen.getSimpleName());
		print(activity.getWindow().getDecorView());
	}

	/**
	 * Recurses depth-first in child order, and a view that is not VISIBLE is skipped together with
	 * all its children. An EditText prints as [text] (hint), any other non-empty TextView prints
	 * as its text, and a described ImageButton prints as <description>. EditText is tested first
	 * because it is itself a TextView.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof EditText) {
			System.out.println("  [" + ((EditText) view).getText() + "] (" + ((EditText) view).getHint() + ")");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		} else if (view instanceof ImageButton && view.getContentDescription() != null) {
			System.out.println("  <" + view.getContentDescription() + ">");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
