/*
 * Serves as the base of every app test. Before each test it starts a loopback HTTP server, points
 * the app's server address at it and grants the phone-state permission; after each it stops the
 * server and clears static state. Requests are decrypted and recorded by postType, and replies
 * come from a map the test fills. Helpers open, follow and resume screens through Robolectric
 * controllers, and each action that may post goes through act, which waits until that call's
 * progress dialog closes.
 */
package com.norbelor.myrechargetopupfranchise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.norbelor.myrechargetopupfranchise.utils.Constants;
import com.norbelor.myrechargetopupfranchise.utils.RestMethods;
import com.norbelor.myrechargetopupfranchise.utils.SessionManager;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the real activities against an in-test HTTP double of the backend: each test says what a
 * postType answers, and reads what the app sent (decrypted) and what the screen shows.
 */
public abstract class AppTestSupport {

	/**
	 * Recreated for every test on a free loopback port.
	 */
	private HttpServer server;
	private final Map<String, String> replies = new HashMap<String, String>();
	/**
	 * Last decrypted request per postType; a repeated call overwrites the earlier one.
	 */
	protected final Map<String, JSONObject> sent = new HashMap<String, JSONObject>();
	/**
	 * Every recorded postType in arrival order, repeats included; requests that failed to decrypt
	 * are not added.
	 */
	protected final List<String> calls = new ArrayList<String>();

	@Before
	public void startBackendDouble() throws Exception {
		// Port 0 lets the system pick a free port, read back when the server address is set.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/Mobile.svc/json/", exchange -> {
			// The path after the prefix names the call, so /Mobile.svc/json/LoginStatus gives
			// LoginStatus.
			String postType = exchange.getRequestURI().getPath().substring("/Mobile.svc/json/".length());
			String reply = replies.getOrDefault(postType, "{}");
			try {
				String info = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getString("Info");
				// The handler runs on the server's thread, not the test's.
				synchronized (sent) {
					sent.put(postType, new JSONObject(decrypt(info)));
					calls.add(postType);
				}
			} catch (Exception e) {
				// A body without Info, or one that fails to decrypt or parse, gets a non-JSON
				// answer and leaves sent and calls unchanged.
				reply = "not json";
			}
			byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
			// The length is the UTF-8 byte count, not the character count.
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		// The trailing slash lets the app append the postType directly to this address.
		Constants.serverAddress = "http://127.0.0.1:" + server.getAddress().getPort() + "/Mobile.svc/json/";
		Application app = RuntimeEnvironment.getApplication();
		// Granted by default; FoundationTest denies it to test the permission prompt.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@After
	public void stopBackendDouble() {
		server.stop(0);
		// Static, so controllers from one test would otherwise stay in the map for the next.
		CONTROLLERS.clear();
		// Static flags the app sets during requests are put back to false for the next test.
		Constants.requestStarted = false;
		Constants.walletAddRechAmtStarted = false;
		Constants.walletblockRechAmtStarted = false;
		Constants.walletpinsale_started = false;
		Constants.retailservicemobchange_started = false;
		Constants.ReqHelpdeskStarted = false;
	}

	/** The backend's decryption: AES key from SHA-256 of the day's key, as AESEncrypt derives it. */
	static String decrypt(String info) throws Exception {
		// The key string is today's date as RestMethods formats it, followed by ENCRIPTION_KEY, so
		// a request decrypts only under the same day's string; the first 16 of the 32 digest bytes
		// form the key.
		byte[] digest = MessageDigest.getInstance("SHA-256").digest((RestMethods.getCurrentDate() + Constants.ENCRIPTION_KEY).getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(digest, 0, 16, "AES"));
		// The standard decoder reads the unwrapped Base64 that AESEncrypt produces.
		return new String(cipher.doFinal(Base64.getDecoder().decode(info)), StandardCharsets.UTF_8);
	}

	static final String[] MODES = {"BANK TRANSFER", "BY CASH", "BY CHEQUE", "BY DD"};
	/**
	 * Indexes match MODES: bank transfer and cash both send DEPDATE, cheque sends CHEQUEDATE and
	 * DD sends DDDATE.
	 */
	static final String[] DATE_KEYS = {"DEPDATE", "DEPDATE", "CHEQUEDATE", "DDDATE"};
	/**
	 * Text inputs of all four payment-mode layouts; fillAndSubmit types only those the screen has.
	 */
	static final int[] TEXT_FIELDS = {R.id.reqbt_onltransid_et, R.id.reqbt_bankname_et, R.id.reqbycash_banktransid_et, R.id.reqbycash_branchname_et,
			R.id.reqbycash_branchcode_et, R.id.reqbycash_bankname_et, R.id.reqbychq_chqno_et, R.id.reqbychq_bnkname_et, R.id.reqbychq_brchname_et,
			R.id.reqbydd_ddno_et, R.id.reqbydd_bnkname_et, R.id.reqbydd_brchname_et};

	/** Logged in, from the main menu's Request tile. */
	protected Request openRequest() {
		// Registered before the tile tap, so the calls made while the Request screen opens are
		// answered.
		reply("PINRequestInfo", "{\"FNAME\":\"Ravi Kumar\",\"FRANCHISEEID\":\"F1001\",\"PINSAMT\":\"1800\",\"AVAILBAL\":\"50000\",\"BANKNAME\":\"City Bank,State Bank\","
				+ "\"MODEOFPAYMENTS\":\"BANK TRANSFER,BY CASH,BY CHEQUE,BY DD\",\"ACCOUNTNUMBERS\":\"50099887766\"}");
		reply("GetMasters", "{\"MSG\":\"Success\",\"MESSAGE\":\"50099887766\"}");
		return fromTile("Request", Request.class);
	}

	/** Fills a payment-mode screen (dates and times through its pickers) and submits it. */
	protected static void fillAndSubmit(Activity screen) {
		for (int field : TEXT_FIELDS) {
			if (screen.findViewById(field) != null) {
				// The value depends on the id, e.g. an id ending in 17 gives X17.
				type(screen, field, "X" + field % 100);
			}
		}
		for (int picker : new int[] {R.id.reqbt_datepicbtn, R.id.reqbycash_datepicbtn, R.id.reqbychq_datepicbtn, R.id.reqbydd_datepicbtn}) {
			if (screen.findViewById(picker) != null) {
				// Month is 1-based here, so every picked date reads 05/12/2026.
				pickDate(screen, picker, 2026, 12, 5);
			}
		}
		if (screen.findViewById(R.id.reqbycash_timepicbtn) != null) {
			pickTime(screen, R.id.reqbycash_timepicbtn, 14, 5);
		}
		for (int submit : new int[] {R.id.reqbt_banktrans_sub, R.id.reqbycash_sub, R.id.reqbychq_sub, R.id.reqbydd_sub}) {
			if (screen.findViewById(submit) != null) {
				tap(screen, submit);
			}
		}
	}

	/** The picked date stands under the mode's own key; the other modes' dates are today's. */
	protected static void assertModeDates(JSONObject sent, int mode, String today) throws Exception {
		for (String key : new String[] {"DEPDATE", "CHEQUEDATE", "DDDATE"}) {
			// E.g. mode 2 (cheque): CHEQUEDATE must be 05/12/2026, while DEPDATE and DDDATE equal
			// today.
			assertEquals(key, key.equals(DATE_KEYS[mode]) ? "05/12/2026" : today, sent.getString(key));
		}
		// Only mode 1 (cash) picks 14:05; the others need just an HH:mm value.
		assertTrue(mode == 1 ? sent.getString("DEPTIME").equals("14:05") : sent.getString("DEPTIME").matches("\\d\\d:\\d\\d"));
	}

	protected void reply(String postType, String json) {
		// The double reads this map per request, so a test can change a reply between taps.
		replies.put(postType, json);
	}

	protected void loggedIn() {
		// The stored password pass123 is what screens send as PWD.
		new SessionManager(RuntimeEnvironment.getApplication()).storeLoginData("F1001", "pass123", true, "Ravi Kumar");
	}

	/** Logged in, the screen that the main menu's tile with that label opens. */
	protected <T extends Activity> T fromTile(String label, Class<T> screen) {
		loggedIn();
		MainMenu menu = open(MainMenu.class);
		tapTile(menu, label);
		return follow(menu, screen);
	}

	protected static <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** Opens a screen, waiting for the backend call it makes on opening, if any. */
	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// A list holds the controller because the lambda cannot assign a local; building inside
		// act waits for any call made while opening.
		List<ActivityController<T>> opened = new ArrayList<ActivityController<T>>();
		act(() -> opened.add(Robolectric.buildActivity(screen, intent).setup()));
		// Kept so comeBackTo can resume this same instance.
		CONTROLLERS.put(opened.get(0).get(), opened.get(0));
		return opened.get(0).get();
	}

	private static final Map<Activity, ActivityController<?>> CONTROLLERS = new HashMap<Activity, ActivityController<?>>();

	/** Brings a screen back to the front, as when the screen above it closes. */
	protected static void comeBackTo(Activity screen) {
		CONTROLLERS.get(screen).pause().resume();
	}

	/** Opens the screen that the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		// Robolectric records started intents instead of launching them; this takes the next one
		// off the queue.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was started", next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return open(expected, next);
	}

	protected static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	protected static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps a view and, when that posts to the backend, waits until the reply is handled. */
	protected static void tap(Activity screen, int id) {
		act(() -> screen.findViewById(id).performClick());
	}

	/** Taps the main menu tile with that label, waiting as tap does. */
	protected static void tapTile(Activity menu, String label) {
		GridView grid = (GridView) menu.findViewById(R.id.dashboard_grid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// A fresh tile view is built for each position just to read its label.
			View tile = grid.getAdapter().getView(i, null, grid);
			if (((TextView) tile.findViewById(R.id.grid_text)).getText().toString().equals(label)) {
				// Copied so the lambda can capture it; it also serves as the item id.
				int position = i;
				act(() -> grid.performItemClick(tile, position, position));
				return;
			}
		}
		fail("no tile " + label);
	}

	protected static void tapRow(Activity screen, int listId, int position) {
		ListView list = (ListView) screen.findViewById(listId);
		act(() -> list.performItemClick(list.getAdapter().getView(position, null, list), position, position));
	}

	protected static void act(Runnable action) {
		// Remembered so a progress dialog left from an earlier action is not taken as new.
		Dialog before = ShadowDialog.getLatestDialog();
		action.run();
		idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		// Only a newly shown ProgressDialog is treated as a backend call in flight.
		if (progress instanceof ProgressDialog && progress != before) {
			// Polls up to 250 times 20 ms, about five seconds, idling the main looper each time so
			// the reply's handling can dismiss the dialog.
			for (int i = 0; i < 250 && progress.isShowing(); i++) {
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
				idle();
			}
			if (progress.isShowing()) {
				fail("the backend call was not answered");
			}
		}
	}

	/** Picks a date in the date picker that the button opens. */
	protected static void pickDate(Activity screen, int buttonId, int year, int month, int day) {
		tap(screen, buttonId);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are 0-based, so month 12 becomes 11.
		picker.updateDate(year, month - 1, day);
		// The positive button delivers the date to the screen's listener.
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	protected static void pickTime(Activity screen, int buttonId, int hour, int minute) {
		tap(screen, buttonId);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** Selects a spinner item by its text, waiting for any backend call the selection makes. */
	protected static void select(Activity screen, int spinnerId, String item) {
		Spinner spinner = (Spinner) screen.findViewById(spinnerId);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).toString().equals(item)) {
				int position = i;
				// Selection goes through act because choosing an item can post, as choosing a bank
				// does when it fetches accounts.
				act(() -> spinner.setSelection(position));
				return;
			}
		}
		fail("no item " + item);
	}

	protected static void idle() {
		// Runs every task queued on the main looper now.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static List<String> rows(Activity screen, int listId) {
		ListView list = (ListView) screen.findViewById(listId);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is the item's String.valueOf, so a null item reads as null.
			rows.add(String.valueOf(list.getAdapter().getItem(i)));
		}
		return rows;
	}
}
