/*
 * A JUnit main that runs the nested Robolectric class, prints each failure's trace, and exits with
 * 0 on success and 1 otherwise. The test starts MainActivity and walks its window's view tree,
 * printing every visible TextView.
 */
package com.evtadex.fieldclimate;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app's launcher activity under Robolectric, the app's host here, and prints what its
 * screen shows. The README's start command runs it.
 */
public class Launch {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Screen.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Screen {
		@Test
		public void show() {
			MainActivity main = Robolectric.setupActivity(MainActivity.class);
			print(main.getWindow().getDecorView());
		}

		static void print(View view) {
			// EditText is a TextView too, so input fields print as well; an empty field prints its
			// hint in brackets, or [null] when it has none.
			if (view instanceof TextView && view.isShown()) {
				TextView text = (TextView) view;
				System.out.println(view.getClass().getSimpleName() + ": "
						+ (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
			}
			for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
		}
	}
}
