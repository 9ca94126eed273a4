/*
 * Drives the app's screens against the VendorServer replacement and checks what a user would see:
 * alert messages taken from ShadowAlertDialog, and the intents each screen starts, taken from its
 * shadow. The update and upgrade tests tap a button twice: the first tap fetches the master
 * response and the second acts on it. State also passes through statics that tests set or read,
 * namely UpdateDialog.installUpdate and exitApp, AppConstants.appPurchased and VendorServer.paid,
 * and these decide how a later MainMenu or AboutUsMenu behaves when it starts.
 */
package com.landaria.show.bikni_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.engine.AboutCompany;
import android.engine.AboutProduct;
import android.engine.AboutUsMenu;
import android.engine.AppConstants;
import android.engine.EngineIO;
import android.engine.FeedBackForm;
import android.engine.UpdateDialog;
import android.engine.UpgradedApps;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import vendor.VendorServer;

/** The jobs that reach the vendor's servers: update, upgrade, feedback, buy, and the About menu. */
public class ServerJobsTest extends AppTestBase {
	/**
	 * Returns the message of the alert shown last. Callers poll it with waitFor, so an earlier
	 * prompt still counts until a newer alert replaces it.
	 */
	static String prompt() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** MainMenu, then About; the first tap of the button fetches the master response. */
	static AboutUsMenu aboutAfterMasterFetch(int button) throws Exception {
		start(MainMenu.class);
		AboutUsMenu about = start(AboutUsMenu.class);
		EngineIO engineIO = new EngineIO(about);
		tap(about.findViewById(button));
		// Two is the number of upgraded apps in the served master response. Reaching it means the
		// fetch has been stored, so the caller's next tap works on that data instead of showing
		// the not-available prompt again.
		waitFor(() -> engineIO.getUpgradedAppCount() == 2);
		return about;
	}

	@Test
	public void updateDownloadsTheFileAndStartsTheInstallerOnIt() throws Exception {
		AboutUsMenu about = aboutAfterMasterFetch(R.id.update_app);
		assertEquals("No update available now, please try later.", prompt());
		tap(about.findViewById(R.id.update_app));
		Intent offer = shadowOf(about).getNextStartedActivity();
		// The dialog is built from the captured intent so it receives whatever extras AboutUsMenu
		// put into it.
		UpdateDialog dialog = Robolectric.buildActivity(UpdateDialog.class, offer).setup().get();
		click(dialog.findViewById(R.id.Button_update));
		waitFor(() -> UpdateDialog.installUpdate);
		assertTrue(dialog.isFinishing());
		File file = new File(Environment.getExternalStorageDirectory(), AppConstants.updatedFileName);
		assertEquals(Files.readString(new File("stubs/update.apk").toPath()), Files.readString(file.toPath()));

		// With installUpdate still set from the download, a new MainMenu finishes at once, and its
		// next started activity is the package-installer intent for the downloaded file.
		MainMenu menu = start(MainMenu.class);
		assertTrue(menu.isFinishing());
		Intent install = shadowOf(menu).getNextStartedActivity();
		assertEquals(Uri.fromFile(file), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		about.installUpdatedFile();
		assertEquals(Uri.fromFile(file), shadowOf(about).getNextStartedActivity().getData());
	}

	@Test
	public void updateExitClosesTheScreensBeneathWithoutInstalling() {
		UpdateDialog dialog = start(UpdateDialog.class);
		click(dialog.findViewById(R.id.Button_exit));
		assertTrue(UpdateDialog.exitApp && dialog.isFinishing());
		// exitApp stays set, so each screen beneath finishes as soon as it starts. Unlike the
		// update path, MainMenu then starts nothing.
		assertTrue(start(AboutUsMenu.class).isFinishing());
		MainMenu menu = start(MainMenu.class);
		assertTrue(menu.isFinishing());
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void upgradeListsTheServersApps() throws Exception {
		AboutUsMenu about = aboutAfterMasterFetch(R.id.upgrade_app);
		assertEquals("No upgraded version available now, please try later.", prompt());
		tap(about.findViewById(R.id.upgrade_app));
		Intent list = shadowOf(about).getNextStartedActivity();
		assertEquals("Entry", list.getStringExtra("AppState"));
		UpgradedApps upgraded = Robolectric.buildActivity(UpgradedApps.class, list).setup().get();
		ExpandableListView apps = upgraded.findViewById(R.id.ExpandableListView_upgraded_apps);
		ExpandableListAdapter adapter = apps.getExpandableListAdapter();
		assertEquals(2, adapter.getGroupCount());
		// The parts of the group view carry plain numeric ids 2 to 5, not resource ids: name,
		// description, price and rating image.
		ViewGroup first = (ViewGroup) adapter.getGroupView(0, false, null, apps);
		assertEquals("Bikini babes Slide Show Full", ((TextView) first.findViewById(2)).getText().toString());
		assertEquals("All the slides, no...", ((TextView) first.findViewById(3)).getText().toString());
		assertEquals("1.99 USD", ((TextView) first.findViewById(4)).getText().toString());
		assertEquals(R.drawable.star4, shadowOf(((ImageView) first.findViewById(5)).getDrawable()).getCreatedFromResId());
		ViewGroup second = (ViewGroup) adapter.getGroupView(1, false, null, apps);
		// The second app's stored price is "0", and it is shown as "Free".
		assertEquals("Free", ((TextView) second.findViewById(4)).getText().toString());
		// The row is edited directly and the view is then requested again. The result shows that
		// the adapter reads the current row on each getGroupView call, and that an empty price
		// stays empty instead of becoming "Free".
		new EngineIO(upgraded).getWritableDatabase().execSQL("update UpgradedApps set Price='', Rating='none' where _id=2");
		ViewGroup unpriced = (ViewGroup) adapter.getGroupView(1, false, null, apps);
		assertEquals("", ((TextView) unpriced.findViewById(4)).getText().toString());

		click(adapter.getChildView(0, 0, true, null, apps).findViewById(R.id.Button_buy_upgraded_app));
		Intent buy = shadowOf(upgraded).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, buy.getAction());
		assertEquals("http://scms.vendor.example/buy/full", buy.getDataString());
	}

	@Test
	public void feedbackReachesTheServerAndAnEmptyTextIsRefused() throws Exception {
		start(MainMenu.class);
		FeedBackForm form = start(FeedBackForm.class);
		click(form.findViewById(R.id.Button_send_feedback));
		assertEquals("Please write your feedback first.", prompt());

		// nanoTime makes the text unique, because VendorServer only ever appends to feedback.txt
		// and a line from an earlier run could otherwise satisfy the check. The added "\n" matches
		// the newline the server writes after each Desc.
		String text = "Lovely slides " + System.nanoTime();
		((EditText) form.findViewById(R.id.EditText_feedback)).setText(text);
		click(form.findViewById(R.id.Button_send_feedback));
		waitFor(() -> prompt().startsWith("Thank you"));
		assertTrue(Files.readString(VendorServer.feedbackFile.toPath()).contains(text + "\n"));
	}

	/**
	 * Fills the buy dialog's EditTexts in view order from fields, then presses the positive
	 * button. The order is name, card number, expiry, CVV, email, phone: an empty fourth field
	 * gives "Please enter CVV.".
	 */
	static void buy(MainMenu menu, String... fields) {
		click(menu.findViewById(R.id.buyApp));
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		ViewGroup fieldsView = (ViewGroup) shadowOf(form).getView();
		for (int i = 0; i < fields.length; i++)
			((EditText) fieldsView.getChildAt(i)).setText(fields[i]);
		click(form.getButton(AlertDialog.BUTTON_POSITIVE));
	}

	@Test
	public void buyStaysUnpaidUnlessBillingAnswersPaid() throws Exception {
		String[] buyer = {"Ann Lee", "4111111111111111", "12/30", "123", "ann@example.org", "5550100"};
		// A controller keeps one MainMenu, so pause and resume can run on it. The visibility
		// checks follow a resume, so they see the screen as it is shown again after each purchase
		// attempt.
		ActivityController<MainMenu> controller = Robolectric.buildActivity(MainMenu.class).setup();
		MainMenu menu = controller.get();
		buy(menu, "Ann Lee", "4111111111111111", "12/30", "", "ann@example.org", "5550100");
		assertEquals("Please enter CVV.", prompt());

		buy(menu, buyer);
		waitFor(() -> prompt().startsWith("The purchase did not complete"));
		controller.pause().resume();
		assertFalse(AppConstants.appPurchased);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.buyApp).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.top_add).getVisibility());

		// From here on the billing replacement answers Paid.
		VendorServer.paid = true;
		buy(menu, buyer);
		waitFor(() -> AppConstants.appPurchased);
		controller.pause().resume();
		assertEquals(View.GONE, menu.findViewById(R.id.buyApp).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.top_add).getVisibility());
		// bottom_add is checked on a newly started MainMenu, which shows that the purchase holds
		// beyond the screen that made it.
		assertEquals(View.GONE, start(MainMenu.class).findViewById(R.id.bottom_add).getVisibility());
	}

	@Test
	public void aboutMenuButtonsOpenTheirScreens() {
		start(MainMenu.class);
		AboutUsMenu about = start(AboutUsMenu.class);
		int[] buttons = {R.id.comp, R.id.prod, R.id.feedback};
		Class<?>[] screens = {AboutCompany.class, AboutProduct.class, FeedBackForm.class};
		for (int i = 0; i < buttons.length; i++) {
			tap(about.findViewById(buttons[i]));
			// The arrays pair by index, so each button must start exactly the screen listed at its
			// position.
			assertEquals(screens[i].getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		}
		AboutProduct product = start(AboutProduct.class);
		assertEquals(View.VISIBLE, product.findViewById(R.id.top_add).getVisibility());
	}
}
