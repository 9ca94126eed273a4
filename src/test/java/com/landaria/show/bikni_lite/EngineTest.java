/*
 * Runs Config.initialize2 against the records EngineIO keeps, and checks what it rewrites: a
 * stored VERSION or BUILD_NUMBER below the current one, FTYPE and the ad flag under each
 * authorization status, and a master response that NetHandler fetched and a later MainMenu shows.
 * Every test starts MainMenu before it touches EngineIO, Config or Config.db. The last test serves
 * a UTF-8 text in two delayed writes and expects NetHandler to return it whole.
 */
package com.landaria.show.bikni_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.engine.AppConstants;
import android.engine.Config;
import android.engine.EngineIO;
import android.engine.NetHandler;
import android.widget.Button;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Config's rules and EngineIO's store, as MainMenu's start joins them. */
public class EngineTest extends AppTestBase {
	/**
	 * One Robolectric application context, used for every EngineIO, Config and NetHandler here and
	 * for the path of Config.db.
	 */
	Context app = RuntimeEnvironment.getApplication();

	/**
	 * Sets one column in every row of ConfigTable, since the update has no where clause; only the
	 * value is bound, and the column name is pasted into the SQL. OPEN_READWRITE without a create
	 * flag needs Config.db to exist already, and the one caller has started MainMenu before this
	 * runs.
	 */
	void setStored(String column, String value) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getFilesDir() + "/Config.db", null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("update ConfigTable set " + column + "=?", new Object[] {value});
		db.close();
	}

	@Test
	public void newerConfigFileRewritesTheRowAndClearsTheEngineRecords() {
		start(MainMenu.class);
		EngineIO engineIO = new EngineIO(app);
		// Each pass lowers just one column to "0", below the "1" that initialize2 restores, so
		// either column alone must trigger the rewrite. The old response is saved again at the
		// start of each pass because the previous pass's rewrite set the text back to "Free Apps"
		// and re-enabled the button.
		for (String column : new String[] {"VERSION", "BUILD_NUMBER"}) {
			engineIO.saveMasterResponse("0#0##0#0#Old text###0");
			setStored(column, "0");
			Config config = new Config(app);
			config.initialize2(app);
			assertEquals("1", config.getVersion());
			assertEquals("1", config.getBuildNumber());
			assertEquals("Free Apps", engineIO.getFreeAppButtonText());
			assertTrue(engineIO.getFreeAppEnableStatus());
		}
		// Control case: with both columns already current, initialize2 must leave the saved
		// free-app text and flag as they are.
		engineIO.saveMasterResponse("0#0##0#0#Old text###0");
		new Config(app).initialize2(app);
		assertEquals("Old text", engineIO.getFreeAppButtonText());
		assertFalse(engineIO.getFreeAppEnableStatus());
	}

	/**
	 * FTYPE "3" with ads off and no authorization is pulled back to "1" with ads on. Once the
	 * status is "2", initialize2 keeps "3", turns off ads and the buy button and moves the status
	 * to "1". A further call, now with "1", still keeps "3".
	 */
	@Test
	public void fullTypeNeedsAuthorizationAndAFreshGrantAppliesOnce() {
		start(MainMenu.class);
		EngineIO engineIO = new EngineIO(app);
		Config config = new Config(app);
		config.setFTYPE("3");
		engineIO.setIsAddEnable("0");
		config.initialize2(app);
		assertEquals("1", config.getFTYPE());
		assertTrue(engineIO.isAddEnable());

		engineIO.setAuthorizationStatus("2");
		config.initialize2(app);
		assertEquals("3", config.getFTYPE());
		assertFalse(engineIO.isAddEnable());
		assertFalse(engineIO.getBuyAppEnableStatus());
		assertEquals("1", engineIO.getAuthStatus());
		config.initialize2(app);
		assertEquals("3", config.getFTYPE());
	}

	@Test
	public void masterResponseIsStoredWithItsUpgradedAppsAndReadBackOnTheNextStart() {
		start(MainMenu.class);
		new EngineIO(app).saveMasterResponse(new NetHandler(app).getDataFrmUrl(AppConstants.primaryMasterLink));
		EngineIO engineIO = new EngineIO(app);
		assertTrue(engineIO.getUpgradedVirsionAvlStatus() && engineIO.getForceUpdateEnableStatus());
		assertEquals(Arrays.asList("Bikini babes Slide Show Full", "Beach Wallpapers"), engineIO.getAppName());
		assertEquals(Arrays.asList("1.99 USD", "0"), engineIO.getPrice());
		assertEquals(Arrays.asList("4", "2"), engineIO.getRating());
		assertEquals("0", engineIO.getAuthStatus());
		assertNotNull(engineIO.getFreeAppButtonImage());

		// Nothing is fetched or saved between the save above and this start, so the button text
		// can only come from the stored response.
		MainMenu menu = start(MainMenu.class);
		assertEquals("Free Apps Today", ((Button) menu.findViewById(R.id.more_power)).getText().toString());
		assertEquals("Entry", shadowOf(menu).getNextStartedActivity().getStringExtra("AppState"));
	}

	@Test
	public void serverTextKeepsACharacterThatArrivesInTwoParts() throws Exception {
		// In UTF-8 "Grüße" takes 7 bytes, and ü takes bytes 2 and 3, so the first write of 3 bytes
		// ends halfway through ü. The 300 ms pause lets that half arrive on its own before the
		// remaining 4 bytes.
		byte[] text = "Grüße".getBytes(StandardCharsets.UTF_8);
		// Port 0 lets the system pick a free port, which is read back through getAddress for the
		// URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, text.length);
			OutputStream out = exchange.getResponseBody();
			out.write(text, 0, 3);
			out.flush();
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
			}
			out.write(text, 3, text.length - 3);
			out.close();
		});
		server.start();
		try {
			assertEquals("Grüße", new NetHandler(app).getDataFrmUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/"));
		} finally {
			server.stop(0);
		}
	}
}
