/*
 * Runs MainActivity end to end under Robolectric and prints a report instead of asserting. setup()
 * takes the activity through create, start and resume. The main looper is then idled so that every
 * task due within 12 s runs. Next it prints the view tree, the character's drawable and the
 * banner's unit id, tears the activity down, and prints the log with repeated lines collapsed.
 */
package com.melbezo.zombie.talking;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: Robolectric, the host here, opens MainActivity as a device would, runs about 12 s of
 * the app's clock, prints what the screen holds, closes the screen and prints the log.
 * Run with: mvn test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
	@Test
	public void launch() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(12));

		ViewGroup root = activity.findViewById(android.R.id.content);
		print(root.getChildAt(0), "");
		// getCreatedFromResId gives the resource the background drawable came from, which is
		// turned back into its entry name.
		View parrot = activity.findViewById(R.id.parrot);
		System.out.println("character shows: " + activity.getResources().getResourceEntryName(
				shadowOf(parrot.getBackground()).getCreatedFromResId()));
		ViewGroup adLayout = activity.findViewById(R.id.adLayout);
		System.out.println("banner ad unit: " + ((AdView) adLayout.getChildAt(0)).getAdUnitId());
		controller.pause().stop().destroy();
		System.out.println("log (a line repeated n times in a row shows once, with xn):");
		String last = null;
		int repeats = 0;
		// Equal consecutive lines are counted, not printed: for A, A, A, B the loop prints "A x3"
		// when B arrives, and B is printed by the line after the loop.
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			String line = item.tag + ": " + item.msg;
			if (line.equals(last)) {
				repeats++;
				continue;
			}
			if (last != null) {
				System.out.println("  " + last + (repeats > 1 ? " x" + repeats : ""));
			}
			last = line;
			repeats = 1;
		}
		System.out.println("  " + last + (repeats > 1 ? " x" + repeats : ""));
	}

	private static void print(View view, String indent) {
		// A view without an id prints an empty name, and each level of the tree adds two spaces of
		// indent.
		String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
		System.out.println(indent + view.getClass().getSimpleName() + " " + id
				+ (view.getVisibility() == View.VISIBLE ? " visible" : " hidden"));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
