/*
 * Prints instead of asserting, so it fails only if something throws. It starts MainMenu through
 * AppTestBase and waits until AppConstants.upper_add is no longer "default". It then lists the
 * four main buttons with their text and visibility, and the visibility and redirection URLs of the
 * two banners.
 */
package com.landaria.show.bikni_lite;

import android.engine.AppConstants;
import android.view.View;
import android.widget.Button;

import org.junit.Test;

/** Starts the app here: the server replacement, then MainMenu as Android launches it; prints its screen. */
public class Launch extends AppTestBase {
	@Test
	public void launch() throws Exception {
		MainMenu menu = start(MainMenu.class);
		View top = menu.findViewById(R.id.top_add);
		// top is looked up before the wait, but its visibility is read only after it, so the
		// printout shows the state once upper_add has changed.
		waitFor(() -> !AppConstants.upper_add.equals("default"));
		System.out.println("MainMenu of " + menu.getString(R.string.app_name));
		for (int id : new int[] {R.id.slide_show, R.id.buyApp, R.id.about, R.id.more_power}) {
			Button button = menu.findViewById(id);
			System.out.println("  button \"" + button.getText() + "\" " + (button.getVisibility() == View.VISIBLE ? "shown" : "hidden"));
		}
		System.out.println("  banners " + (top.getVisibility() == View.VISIBLE ? "shown" : "hidden") + ": top opens "
				+ AppConstants.upperAddRedirectionUrl + ", bottom opens " + AppConstants.lowerAddRedirectionUrl);
	}
}
