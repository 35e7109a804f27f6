/*
 * Covers the app's entry and shared paths: login from the launcher screen with its validation,
 * permission prompt and backend failure; logout and back confirmation; the home button; push
 * notifications and token refresh; and the request encryption round trip. Each login goes through
 * loginAs, which opens the launcher activity afresh.
 */
package com.norbelor.myrechargetopupfranchise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.GridView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.norbelor.myrechargetopupfranchise.Firebase.FCMMessageView;
import com.norbelor.myrechargetopupfranchise.Firebase.MyFirebaseInstanceIDService;
import com.norbelor.myrechargetopupfranchise.Firebase.MyFirebaseMessagingService;
import com.norbelor.myrechargetopupfranchise.utils.AESEncrypt;
import com.norbelor.myrechargetopupfranchise.utils.Constants;
import com.norbelor.myrechargetopupfranchise.utils.RestMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest extends AppTestSupport {

	private Login loginAs(String id, String password) {
		Context context = RuntimeEnvironment.getApplication();
		// The launcher intent must point at Login, which is checked before the screen is opened.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(Login.class.getName(), launch.getComponent().getClassName());
		Login login = open(Login.class, launch);
		type(login, R.id.login_userid, id);
		type(login, R.id.login_pwd, password);
		// tap waits for the LoginStatus call, if one is made.
		tap(login, R.id.login_loginbtn);
		return login;
	}

	@Test
	public void loginOpensTheMainMenuWithItsTiles() throws Exception {
		reply("LoginStatus", "{\"MSG\":\"Success\",\"FNAME\":\"Ravi Kumar\"}");
		Login login = loginAs("F1001", "pass123");
		assertEquals("pass123", sent.get("LoginStatus").getString("PWD"));
		// GCMID carries the Firebase token from the same instance the app reads.
		assertEquals(FirebaseInstanceId.getInstance().getToken(), sent.get("LoginStatus").getString("GCMID"));
		// Only the tail of MOBINFO is fixed; the part before it is not checked.
		assertTrue(sent.get("LoginStatus").getString("MOBINFO").endsWith(";VERSION:1.0"));
		MainMenu menu = follow(login, MainMenu.class);
		// The main menu shows eight tiles.
		assertEquals(8, ((GridView) menu.findViewById(R.id.dashboard_grid)).getAdapter().getCount());
		// A successful login clears the password field on the login screen.
		assertEquals("", text(login, R.id.login_pwd));
	}

	@Test
	public void wrongPasswordShowsTheBackendMessage() {
		reply("LoginStatus", "{\"MSG\":\"Fail\",\"FNAME\":\"\",\"MESSAGE\":\"Invalid Login Id or Password\"}");
		Login login = loginAs("F1001", "wrong");
		assertEquals("Invalid Login Id or Password", toast());
		// A failed login starts no screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void loginWithoutThePhonePermissionAsksForItAgain() {
		// Denied both for the app and in the TelephonyManager shadow, so reading phone details
		// fails too.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		Login login = loginAs("F1001", "pass123");
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You can login only if you Allow Permissions.", shadowOf(ask).getMessage().toString());
		// Nothing is posted while the permission is missing.
		assertTrue(calls.isEmpty());
		ask.dismiss();
		// An empty permission result must bring up a new prompt, not the dismissed one.
		login.onRequestPermissionsResult(500, new String[0], new int[0]);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != ask && ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void emptyIdOrPasswordSendsNothing() {
		// A single space counts as an empty id.
		loginAs(" ", "pass123");
		assertEquals("Please enter Pin Center / Pin Point Login Id", toast());
		// A second login screen is opened for the empty password check.
		loginAs("F1001", "");
		assertEquals("Please enter Password", toast());
		assertTrue(calls.isEmpty());
	}

	@Test
	public void logoutAndBackAskToConfirmThenReturnToLogin() {
		loggedIn();
		MainMenu menu = open(MainMenu.class);
		tapTile(menu, "Logout");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are You Sure You Want to Logout?", shadowOf(dialog).getMessage().toString());
		// Declining leaves the menu open.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(!menu.isFinishing());
		// Back asks for the same confirmation; accepting finishes the menu.
		menu.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void homeButtonBringsBackTheMainMenu() {
		loggedIn();
		Summary summary = open(Summary.class);
		tap(summary, R.id.home);
		Intent home = shadowOf(summary).getNextStartedActivity();
		assertEquals(MainMenu.class.getName(), home.getComponent().getClassName());
		// Checked as a single bit, since other flags may be set as well.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	private FCMMessageView deliver(Intent message) {
		// Runs the messaging service with the given intent as the incoming message.
		Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The newest notification is the last in the list.
		Notification notification = shadowOf(manager).getAllNotifications().get(shadowOf(manager).size() - 1);
		// The intent the notification would launch when tapped.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		return open(FCMMessageView.class, tap);
	}

	@Test
	public void pushMessageNotificationOpensTheMessage() {
		// Notification-style extras under gcm.notification keys fill the header and message.
		FCMMessageView view = deliver(new Intent().putExtra("gcm.notification.title", "Offer").putExtra("gcm.notification.body", "Double PV today"));
		assertEquals("Offer", text(view, R.id.notif_header));
		assertEquals("Double PV today", text(view, R.id.notif_message));
		// Data-only extras tag and message fill the same two views.
		FCMMessageView dataOnly = deliver(new Intent().putExtra("tag", "Top-up approved").putExtra("message", "Request 5001 approved"));
		assertEquals("Top-up approved", text(dataOnly, R.id.notif_header));
		assertEquals("Request 5001 approved", text(dataOnly, R.id.notif_message));
	}

	@Test
	public void tokenRefreshLogsTheToken() {
		ShadowLog.clear();
		Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
		String token = FirebaseInstanceId.getInstance().getToken();
		// The service logs the refreshed token under its tag.
		assertTrue(ShadowLog.getLogsForTag("MyFirebaseIIDService").stream().anyMatch(log -> log.msg.equals("Refreshed token: " + token)));
	}

	@Test
	public void requestDecryptsUnderTheDaysKey() throws Exception {
		String json = "{\"FID\":\"F1001\",\"PWD\":\"pass123\"}";
		// Encrypts as the app does, with today's date before ENCRIPTION_KEY, and checks that the
		// double decrypts it back unchanged.
		String info = new AESEncrypt().encrypt(json, RestMethods.getCurrentDate() + Constants.ENCRIPTION_KEY);
		assertEquals(json, decrypt(info));
	}
}
