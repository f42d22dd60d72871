/*
 * Builds the activity the launch intent names and idles the main looper for four seconds, so
 * routing posted within that time runs. It then builds the activity the splash started and prints
 * every visible TextView that has text in its window. Classes are loaded by name, so the launcher
 * follows whatever the manifest declares.
 */
package cn.meltazo.w1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric and prints the screen it routes to:
 * {@code mvn -q test -Dtest=AppLauncher}. Not a test: its name matches none of Surefire's
 * patterns, so plain {@code mvn test} skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		// This is null, and the println then throws, if nothing was started within those four
		// seconds.
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("Launcher " + splash.getClass().getName() + " routed to " + next.getComponent().getClassName());
		Activity screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		print(screen.getWindow().getDecorView());
	}

	/**
	 * Walks the tree depth first; a view that is not VISIBLE is skipped together with its whole
	 * subtree. Buttons and EditTexts print too, since they are TextView subclasses.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
