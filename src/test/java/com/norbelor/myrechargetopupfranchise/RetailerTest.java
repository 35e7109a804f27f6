/*
 * Drives the retailer screens under Robolectric through the shared test support. Each test opens
 * the Services tile and then taps and types into each screen. It follows every activity that gets
 * started and checks the toasts, shown text, listed rows and the JSON fields read back from sent
 * for each call name. A backend reply is always registered by call name before the tap that makes
 * that call. The longest test walks the mobile number change chain from lookup to token, then
 * returns through the earlier screens to check that they finish.
 */
package com.norbelor.myrechargetopupfranchise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetailerTest extends AppTestSupport {

	/**
	 * The FreeRechargeMobilechangeStatus reply is set before the tile is opened, so the two flags
	 * are ready when the services screen is built; each flag is passed as a string such as "0" or
	 * "1".
	 */
	private RetailerServices openServices(String freeStatus, String mobileStatus) {
		reply("FreeRechargeMobilechangeStatus", "{\"MSG\":\"SUCCESS\",\"FREESTS\":\"" + freeStatus + "\",\"MOBILESTS\":\"" + mobileStatus + "\"}");
		return fromTile("Services", RetailerServices.class);
	}

	@Test
	public void servicesShowOnlyWhatTheFranchiseHas() {
		// With FREESTS "0" and MOBILESTS "1", free recharge is hidden and mobile change is shown,
		// while top-up stays visible even though the reply has no flag for it.
		RetailerServices services = openServices("0", "1");
		assertEquals(View.GONE, services.findViewById(R.id.retailer_freerech).getVisibility());
		assertEquals(View.VISIBLE, services.findViewById(R.id.retailer_mobchange).getVisibility());
		assertEquals(View.VISIBLE, services.findViewById(R.id.retailer_topup).getVisibility());
	}

	@Test
	public void retailerTopUpWalletListsItsEntries() throws Exception {
		RetailerServices services = openServices("1", "1");
		tap(services, R.id.retailer_topup);
		RetailerTopUpWalletQuery query = follow(services, RetailerTopUpWalletQuery.class);
		type(query, R.id.retailtopup_retailerid_et, "R2001");
		tap(query, R.id.retailtopup_summary);
		// Submitting without a mobile number toasts a prompt and, as the next line checks, makes
		// no RetailerWallet call at all.
		assertEquals("Please enter mobile no", toast());
		assertTrue(calls.indexOf("RetailerWallet") < 0);
		// Each row object carries one RetailerTopupWallet string, and the result screen must list
		// exactly those strings in order.
		reply("RetailerWallet", "[{\"RetailerTopupWallet\":\"Ref No: 7001 | Amount: 1200\"}]");
		type(query, R.id.retailtopup_mobile_et, "9848012345");
		tap(query, R.id.retailtopup_summary);
		assertEquals("R2001 9848012345", sent.get("RetailerWallet").getString("RETAILERID") + " " + sent.get("RetailerWallet").getString("MOBILE"));
		assertEquals(Collections.singletonList("Ref No: 7001 | Amount: 1200"), rows(follow(query, RetailerResult.class), R.id.retailer_result_list));
	}

	@Test
	public void freeRechargeStatusListsItsRows() {
		RetailerServices services = openServices("1", "1");
		tap(services, R.id.retailer_freerech);
		RetailerFreeRechStatus status = follow(services, RetailerFreeRechStatus.class);
		reply("FreeRechgStatus", "[{\"FreeRechargeStatus\":\"Mobile: 9000012345 | Status: SUCCESS\"}]");
		type(status, R.id.retailfrs_id, "R2001");
		tap(status, R.id.retailfrs_sub);
		assertEquals(Collections.singletonList("Mobile: 9000012345 | Status: SUCCESS"), rows(follow(status, RetailerResult.class), R.id.retailer_result_list));
	}

	@Test
	public void mobileNumberChangeIsAuthorisedByItsToken() throws Exception {
		RetailerServices services = openServices("1", "1");
		tap(services, R.id.retailer_mobchange);
		RetailerMobileChange change = follow(services, RetailerMobileChange.class);
		// A FAILED lookup toasts the backend's MESSAGE, and the next line checks that it starts no
		// further screen.
		reply("MobileNumberInfo", "{\"MSG\":\"FAILED\",\"MESSAGE\":\"No retailer with that id and mobile\"}");
		type(change, R.id.retailmobchang_retailid, "R2001");
		type(change, R.id.retailmobchang_mob, "9000000000");
		tap(change, R.id.retailmobchang_go);
		assertEquals("No retailer with that id and mobile", toast());
		assertNull(shadowOf(change).getNextStartedActivity());
		// SERVICEPROVIDER IDEA from this SUCCESS reply is what the new-number screen must show.
		reply("MobileNumberInfo", "{\"MSG\":\"SUCCESS\",\"RETAILERID\":\"R2001\",\"NAME\":\"Sai Mobiles\",\"CITY\":\"Hyderabad\",\"STATE\":\"Telangana\","
				+ "\"MOBILE\":\"9848012345\",\"PROVIDERCIRCLE\":\"Andhra Pradesh\",\"SERVICEPROVIDER\":\"IDEA\"}");
		type(change, R.id.retailmobchang_retailid, "R2001");
		type(change, R.id.retailmobchang_mob, "9848012345");
		tap(change, R.id.retailmobchang_go);
		RetailerMobileChangeNewNo newNumber = follow(change, RetailerMobileChangeNewNo.class);
		assertEquals("Service Provider: IDEA", text(newNumber, R.id.retlmobchngnewno_servprov));
		reply("MobileNewNumber", "{\"MSG\":\"FAILED\",\"MESSAGE\":\"Invalid mobile number\"}");
		type(newNumber, R.id.retlmobchngnewno_newmno, "12345");
		tap(newNumber, R.id.retlmobchngnewno_chng);
		assertEquals("Invalid mobile number", toast());
		// BSNL, the provider returned for the new number, is carried to the record screen and
		// later into the MobileNoChange request.
		reply("MobileNewNumber", "{\"MSG\":\"SUCCESS\",\"PROVIDERCIRCLE\":\"Andhra Pradesh\",\"SERVICEPROVIDER\":\"BSNL\"}");
		type(newNumber, R.id.retlmobchngnewno_newmno, "9440012345");
		tap(newNumber, R.id.retlmobchngnewno_chng);
		RetailerMobileChangeRecord record = follow(newNumber, RetailerMobileChangeRecord.class);
		assertEquals("New Service Provider: BSNL", text(record, R.id.retlmobchngsub_newserprov));
		// TOKEN 482913 and TRANSID MC8001 from this reply are what the token screen compares
		// against and sends.
		reply("MobileNoChange", "{\"MSG\":\"SUCCESS\",\"TOKEN\":\"482913\",\"TRANSID\":\"MC8001\",\"MESSAGE\":\"Mobile number change recorded\"}");
		tap(record, R.id.retlmobchngsub_rec);
		JSONObject sent = this.sent.get("MobileNoChange");
		assertEquals("R2001 9440012345 BSNL", sent.getString("RETAILERID") + " " + sent.getString("NEWMOBILENO") + " " + sent.getString("SERVICEPROVIDER"));
		RetailerMobChangeTokenSubmit token = follow(record, RetailerMobChangeTokenSubmit.class);
		// A token that differs from the one received gives Invalid Token without any
		// AuthMobileNoChange request being recorded.
		type(token, R.id.retailmobchange_token, "000000");
		tap(token, R.id.retailmobchange_sub);
		assertEquals("Invalid Token", toast());
		assertNull(this.sent.get("AuthMobileNoChange"));
		reply("AuthMobileNoChange", "{\"MSG\":\"SUCCESS\",\"MESSAGE\":\"Mobile number of R2001 changed to 9440012345\"}");
		type(token, R.id.retailmobchange_token, "482913");
		tap(token, R.id.retailmobchange_sub);
		JSONObject auth = this.sent.get("AuthMobileNoChange");
		// The authorisation request holds exactly two fields, TRANSID MC8001 and TOKEN 482913, so
		// auth.length() is 2.
		assertEquals("MC8001 482913 2", auth.getString("TRANSID") + " " + auth.getString("TOKEN") + " " + auth.length());
		assertEquals("Mobile number of R2001 changed to 9440012345", toast());
		// After success, returning to each earlier screen must finish it, so none of the three
		// stays open.
		comeBackTo(record);
		comeBackTo(newNumber);
		comeBackTo(change);
		assertTrue(record.isFinishing() && newNumber.isFinishing() && change.isFinishing());
	}
}
