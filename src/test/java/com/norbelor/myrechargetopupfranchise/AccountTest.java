/*
 * Drives the account screens reached from main menu tiles against the backend double: changing the
 * password, adding a pin point, and reading and saving notification flags. Each test checks that a
 * validation toast stops the post, then registers a reply, submits, and reads the decrypted
 * request and the reply's message.
 */
package com.norbelor.myrechargetopupfranchise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ToggleButton;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestSupport {

	@Test
	public void changePasswordSendsTheTypedValuesAndShowsTheReply() throws Exception {
		ChangePassword screen = fromTile("Change Password", ChangePassword.class);
		assertEquals(": Ravi Kumar", text(screen, R.id.chgpwd_franchNametv));
		type(screen, R.id.chgpwd_franchiseet, "F1001");
		type(screen, R.id.chgpwd_oldpwdet, "pass123");
		tap(screen, R.id.chgpwd_btn);
		assertEquals("Please enter newPassword", toast());
		// Validation stopped the post, so no request reached the double.
		assertTrue(calls.isEmpty());
		// Registered before the tap that posts, since an unregistered postType is answered with an
		// empty object.
		reply("ChangePassword", "{\"MSG\":\"SUCCESS\",\"MESSAGE\":\"Password changed successfully\"}");
		type(screen, R.id.chgpwd_newpwdet, "newpass");
		tap(screen, R.id.chgpwd_btn);
		JSONObject sent = this.sent.get("ChangePassword");
		// Joining the three fields checks them in one assertion.
		assertEquals("F1001/pass123/newpass", sent.getString("FID") + "/" + sent.getString("OLDPWD") + "/" + sent.getString("NEWPWD"));
		assertEquals("Password changed successfully", toast());
	}

	@Test
	public void addPinPointTileCreatesAPinPoint() throws Exception {
		AddPinPoint screen = fromTile("Add Pin Point", AddPinPoint.class);
		tap(screen, R.id.pinpoint_submit);
		assertEquals("Please enter pinpoint name", toast());
		int[] fields = {R.id.pinpoint_name, R.id.pinpoint_hno, R.id.pinpoint_strtorvlg, R.id.pinpoint_city, R.id.pinpoint_state, R.id.pinpoint_mobno,
				R.id.pinpoint_emailid, R.id.pinpoint_pwd};
		for (int field : fields) {
			type(screen, field, "v" + field);
		}
		// Every field is filled except the password, so this toast shows the earlier checks
		// passed.
		type(screen, R.id.pinpoint_pwd, "");
		tap(screen, R.id.pinpoint_submit);
		assertEquals("Please enter password", toast());
		assertTrue(calls.isEmpty());
		reply("AddPINPoint", "{\"MSG\":\"SUCCESS\",\"MESSAGE\":\"Pin Point created. Login Id: PP3001\"}");
		type(screen, R.id.pinpoint_name, "Kiran");
		type(screen, R.id.pinpoint_pwd, "pp1");
		tap(screen, R.id.pinpoint_submit);
		JSONObject sent = this.sent.get("AddPINPoint");
		// PWD is the session password stored by loggedIn, not a typed field.
		assertEquals("pass123/Kiran/pp1", sent.getString("PWD") + "/" + sent.getString("PINPOINTNAME") + "/" + sent.getString("PASSWORD"));
		assertEquals("Pin Point created. Login Id: PP3001", toast());
		// A successful creation closes the screen.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void notificationSettingsShowTheStoredFlagsAndSendTheChanges() throws Exception {
		// Registered before the tile tap because the screen loads the flags while opening; NEWJOIN
		// comes as lowercase yes and still shows as on.
		reply("GetNotification", "{\"MSG\":\"SUCCESS\",\"MESSAGE\":\"\",\"TOPUPREG\":\"YES\",\"TOPUPAPP\":\"NO\",\"TOPUPREJ\":\"NO\",\"NEWJOIN\":\"yes\","
				+ "\"FREEREC\":\"NO\",\"MOBNOCHG\":\"NO\",\"RECSUCC\":\"NO\",\"RECFAILED\":\"NO\",\"NEWDTHCONN\":\"NO\",\"TRAVELBOOK\":\"NO\",\"ECOMTRANS\":\"YES\"}");
		NotificationSetting screen = fromTile("Notifications", NotificationSetting.class);
		assertTrue(((ToggleButton) screen.findViewById(R.id.notif_topupreq)).isChecked());
		assertTrue(((ToggleButton) screen.findViewById(R.id.notif_newjoin)).isChecked());
		assertFalse(((ToggleButton) screen.findViewById(R.id.notif_freerech)).isChecked());
		assertTrue(((ToggleButton) screen.findViewById(R.id.notif_ecommtrans)).isChecked());
		((ToggleButton) screen.findViewById(R.id.notif_topupreq)).setChecked(false);
		((ToggleButton) screen.findViewById(R.id.notif_freerech)).setChecked(true);
		reply("SetNotification", "{\"MSG\":\"SUCCESS\",\"MESSAGE\":\"Notification settings updated\"}");
		tap(screen, R.id.notif_updatebtn);
		JSONObject sent = this.sent.get("SetNotification");
		// Flags go out as 1 or 0: TOPUPREG was switched off, FREEREC on, NEWJOIN and ECOMTRANS
		// kept, and PINREQ, absent from the loaded reply, is sent as 0.
		assertEquals("0 1 1 1 0", sent.getString("TOPUPREG") + " " + sent.getString("FREEREC") + " " + sent.getString("NEWJOIN") + " "
				+ sent.getString("ECOMTRANS") + " " + sent.getString("PINREQ"));
		assertEquals("Notification settings updated", toast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void notificationsFailureShowsTheMessage() {
		// Opened without fromTile, whose follow would require a started screen; here only the
		// failure toast is checked.
		loggedIn();
		MainMenu menu = open(MainMenu.class);
		reply("GetNotification", "{\"MSG\":\"FAILED\",\"MESSAGE\":\"Invalid Login Id or Password\"}");
		tapTile(menu, "Notifications");
		assertEquals("Invalid Login Id or Password", toast());
	}
}
