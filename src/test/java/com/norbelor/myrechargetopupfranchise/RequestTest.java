/*
 * Files new pin and top-up credit requests through each of the four payment modes, lists pending
 * requests, and checks the validation toasts and an account-lookup failure. Every test starts from
 * openRequest. Each loop round reopens the details screen from Request, fills it, submits through
 * the mode's screen with fillAndSubmit, and reads the decrypted request.
 */
package com.norbelor.myrechargetopupfranchise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import com.norbelor.myrechargetopupfranchise.utils.Constants;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestTest extends AppTestSupport {

	@Test
	public void newPinRequestInEachPaymentMode() throws Exception {
		Request request = openRequest();
		// Indexed like MODES, so screens[mode] is the screen that mode opens.
		Class<?>[] screens = {ReqPinModeOfPayBankTrans.class, ReqPinModeOfPayByCash.class, ReqPinModeOfPayByChq.class, ReqPinModeOfPayByDD.class};
		for (int mode = 0; mode < MODES.length; mode++) {
			// A request number per round keeps each round's toast distinct.
			reply("PINRequest", "{\"MSG\":\"SUCCESS\",\"MESSAGE\":\"PIN request registered. Request No: 500" + mode + "\"}");
			tap(request, R.id.req_pin);
			RequestPinDetails details = follow(request, RequestPinDetails.class);
			// The latest account lookup asked for City Bank, the first bank in the list.
			assertEquals("City Bank", sent.get("GetMasters").getString("EVALUE"));
			reply("GetMasters", "{\"MSG\":\"Success\",\"MESSAGE\":\"30112233445,30112233446\"}");
			select(details, R.id.pinreqdet_compbankname, "State Bank");
			// Choosing State Bank fetched the two accounts just registered.
			assertEquals(2, ((Spinner) details.findViewById(R.id.pinreqdet_compaccno)).getCount());
			// Restores the reply openRequest registered, for the GetMasters calls that follow.
			reply("GetMasters", "{\"MSG\":\"Success\",\"MESSAGE\":\"50099887766\"}");
			select(details, R.id.pinreqdet_modeofpayment, MODES[mode]);
			type(details, R.id.pinreqdet_noofpins, "2");
			type(details, R.id.pinreqdet_reqamt, "3600");
			type(details, R.id.pinreqdet_depid, "D1");
			type(details, R.id.pinreqdet_depname, "Depositor");
			type(details, R.id.pinreqdet_remarks, "urgent");
			tap(details, R.id.pinreqdet_reqbtn);
			// asSubclass gives follow a Class of an Activity type.
			Activity screen = follow(details, screens[mode].asSubclass(Activity.class));
			fillAndSubmit(screen);
			JSONObject sent = this.sent.get("PINRequest");
			// The first State Bank account is sent, with the typed pin count, amount and
			// depositor.
			assertEquals("2 3600 " + MODES[mode] + " State Bank 30112233445 D1", sent.getString("NOPINS") + " " + sent.getString("REQAMT") + " "
					+ sent.getString("MOP") + " " + sent.getString("CBANKNAME") + " " + sent.getString("CBANKACNO") + " " + sent.getString("DEPOSITORID"));
			// Dates the mode did not pick must be today's date as the screen formats it.
			assertModeDates(sent, mode, details.getCurrentDate());
			assertEquals("PIN request registered. Request No: 500" + mode, toast());
			// After success the mode screen closes, the details screen closes when it comes back,
			// and the requestStarted flag is false again.
			assertTrue(screen.isFinishing());
			comeBackTo(details);
			assertTrue(details.isFinishing());
			assertFalse(Constants.requestStarted);
		}
	}

	@Test
	public void newTopUpCreditRequestInEachPaymentMode() throws Exception {
		Request request = openRequest();
		Class<?>[] screens = {ReqTopUpModeOfPayBankTrans.class, ReqTopUpModeOfPayByCash.class, ReqTopUpModeOfPayByChq.class, ReqTopUpModeOfPayByDD.class};
		for (int mode = 0; mode < MODES.length; mode++) {
			reply("TopupCreditRequest", "{\"MSG\":\"SUCCESS\",\"MESSAGE\":\"Top-up credit request registered. Request No: 510" + mode + "\"}");
			tap(request, R.id.req_topupCredit);
			RequestTopUpCredit details = follow(request, RequestTopUpCredit.class);
			assertEquals("Franchisee ID : F1001", text(details, R.id.reqtopupcred_frncid));
			select(details, R.id.reqtopupcred_modeofpay, MODES[mode]);
			type(details, R.id.reqtopupcred_reqamt, "10000");
			type(details, R.id.reqtopupcred_depid, "D1");
			type(details, R.id.reqtopupcred_depname, "Depositor");
			type(details, R.id.reqtopupcred_remarks, "urgent");
			tap(details, R.id.reqtopupcred_okbtn);
			Activity screen = follow(details, screens[mode].asSubclass(Activity.class));
			fillAndSubmit(screen);
			JSONObject sent = this.sent.get("TopupCreditRequest");
			// No bank is chosen, so City Bank and account 50099887766 are sent, and a top-up
			// carries no NOPINS.
			assertEquals("10000 " + MODES[mode] + " City Bank 50099887766 false", sent.getString("REQAMT") + " " + sent.getString("MOP") + " "
					+ sent.getString("CBANKNAME") + " " + sent.getString("CBANKACNO") + " " + sent.has("NOPINS"));
			assertModeDates(sent, mode, details.getCurrentDate());
			assertEquals("Top-up credit request registered. Request No: 510" + mode, toast());
			// The details screen finishes once it comes back after the success.
			comeBackTo(details);
			assertTrue(details.isFinishing());
		}
	}

	@Test
	public void pendingRequestsAreListed() {
		Request request = openRequest();
		// The reply is a JSON array; each object's PINRequestPendingResult becomes one row.
		reply("PinRequestPending", "[{\"PINRequestPendingResult\":\"Request No: 5001\"},{\"PINRequestPendingResult\":\"Request No: 5003\"}]");
		tap(request, R.id.req_pinstatuspending);
		assertEquals(Arrays.asList("Request No: 5001", "Request No: 5003"), rows(follow(request, SummaryResult.class), R.id.summary_result_list));
		// The credit list reads CreditRequestPendingResult instead.
		reply("CreditRequestPending", "[{\"CreditRequestPendingResult\":\"Request No: 5002\"}]");
		tap(request, R.id.req_creditstatuspending);
		assertEquals(Collections.singletonList("Request No: 5002"), rows(follow(request, SummaryResult.class), R.id.summary_result_list));
	}

	@Test
	public void emptyFieldsShowTheFormsToastAndSendNothing() {
		Request request = openRequest();
		tap(request, R.id.req_pin);
		RequestPinDetails pin = follow(request, RequestPinDetails.class);
		tap(pin, R.id.pinreqdet_reqbtn);
		assertEquals("Please enter no of pins", toast());
		tap(request, R.id.req_topupCredit);
		RequestTopUpCredit topup = follow(request, RequestTopUpCredit.class);
		// An amount is typed so the check reaches the depositor id.
		type(topup, R.id.reqtopupcred_reqamt, "100");
		tap(topup, R.id.reqtopupcred_okbtn);
		assertEquals("Please enter depositer id", toast());
		// Each row holds the screen class, its submit button, and the toast expected with no
		// input.
		Object[][] screens = {{ReqPinModeOfPayBankTrans.class, R.id.reqbt_banktrans_sub, "please select date"},
				{ReqPinModeOfPayByCash.class, R.id.reqbycash_sub, "Please select date"}, {ReqPinModeOfPayByChq.class, R.id.reqbychq_sub, "Please enter cheque no"},
				{ReqPinModeOfPayByDD.class, R.id.reqbydd_sub, "Please enter DD no"}, {ReqTopUpModeOfPayBankTrans.class, R.id.reqbt_banktrans_sub, "please select date"},
				{ReqTopUpModeOfPayByCash.class, R.id.reqbycash_sub, "Please select date"},
				{ReqTopUpModeOfPayByChq.class, R.id.reqbychq_sub, "Please enter cheque no"}, {ReqTopUpModeOfPayByDD.class, R.id.reqbydd_sub, "Please enter DD no"}};
		for (Object[] screen : screens) {
			Class<? extends Activity> type = ((Class<?>) screen[0]).asSubclass(Activity.class);
			// Opened directly with an empty reply object and a postUrl extra instead of through
			// the details screen.
			Activity form = open(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("pinReqdetjsonObjRes", "{}").putExtra("postUrl", "PINRequest"));
			tap(form, (Integer) screen[1]);
			// The class name labels a failing assertion.
			assertEquals(type.getSimpleName(), screen[2], toast());
		}
		// Only these four lookups reached the double; no form submission was posted.
		assertEquals(Arrays.asList("PINRequestInfo", "GetMasters", "PINRequestInfo", "GetMasters"), calls);
	}

	@Test
	public void bankWithoutAccountsShowsTheProblem() {
		Request request = openRequest();
		// Registered after openRequest, so only the details screen's account lookup fails.
		reply("GetMasters", "{\"MSG\":\"Fail\",\"MESSAGE\":\"No accounts\"}");
		tap(request, R.id.req_pin);
		follow(request, RequestPinDetails.class);
		// The app shows its own fixed text, not the backend MESSAGE.
		assertEquals("Account numbers retrive problem", toast());
	}
}
