/*
 * Exercises the screens reached from the Summary tile: business and PIN balances, credit transfer,
 * e-wallet and top-up wallet reports by date, top five transactions and the helpdesk counts. Each
 * test registers the reply for a call name before the tap that makes that call. It then checks the
 * toast on failure, or follows the started screen and reads its text or list rows. Requests are
 * checked by reading back the JSON recorded under the call name in sent.
 */
package com.norbelor.myrechargetopupfranchise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RadioButton;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SummaryTest extends AppTestSupport {

	private Summary openSummary() {
		return fromTile("Summary", Summary.class);
	}

	@Test
	public void businessSummaryShowsTheBalancesOrTheFailure() {
		Summary summary = openSummary();
		// A reply whose MSG is not Success toasts MESSAGE; the second tap, answered with Success,
		// opens the balance screen.
		reply("BusinessSummary", "{\"MSG\":\"Fail\",\"MESSAGE\":\"No wallet\"}");
		tap(summary, R.id.summ_business);
		assertEquals("No wallet", toast());
		reply("BusinessSummary", "{\"MSG\":\"Success\",\"EWABAL\":\"50000\",\"TOPUPBAL\":\"20000\"}");
		tap(summary, R.id.summ_business);
		SummaryBusiness business = follow(summary, SummaryBusiness.class);
		// Each balance is shown as " : Rs." followed by the EWABAL or TOPUPBAL value, e.g. 50000
		// becomes " : Rs.50000".
		assertEquals(" : Rs.50000", text(business, R.id.id_bal_ewalet));
		assertEquals(" : Rs.20000", text(business, R.id.id_bal_topup));
	}

	@Test
	public void pinSummaryShowsCountsAndListsEachState() throws Exception {
		Summary summary = openSummary();
		reply("PINSummary", "{\"MSG\":\"FAILED\",\"MESSAGE\":\"No PINs\"}");
		tap(summary, R.id.summ_pin);
		assertEquals("No PINs", toast());
		reply("PINSummary", "{\"MSG\":\"Success\",\"SOLD\":\"1\",\"UNUSED\":\"4\",\"USED\":\"2\"}");
		tap(summary, R.id.summ_pin);
		SummaryPin pins = follow(summary, SummaryPin.class);
		// Each count button is labelled with the state name followed by its count in brackets, so
		// SOLD with "1" becomes SOLD(1).
		assertEquals("SOLD(1) UNUSED(4) USED(2)", text(pins, R.id.pin_summ_soldbtn) + " " + text(pins, R.id.pin_summ_unusedbtn) + " "
				+ text(pins, R.id.pin_summ_usedbtn));
		reply("PINUsed", "[{\"PinSumRptResult\":\"PIN: 4711-0002\"},{\"PinSumRptResult\":\"PIN: 4711-0009\"}]");
		tap(pins, R.id.pin_summ_usedbtn);
		// Tapping the used button sends TYPE "used" in lower case and lists the PinSumRptResult
		// rows in reply order.
		assertEquals("used", sent.get("PINUsed").getString("TYPE"));
		assertEquals(Arrays.asList("PIN: 4711-0002", "PIN: 4711-0009"), rows(follow(pins, SummaryResult.class), R.id.summary_result_list));
	}

	@Test
	public void creditTransferSummaryListsItsRows() {
		Summary summary = openSummary();
		reply("CreditTransferSumm", "[{\"CreditTranSummaryResult\":\"Ref No: 7001 | Amount: 1200\"}]");
		tap(summary, R.id.summ_credittrans);
		assertEquals(Collections.singletonList("Ref No: 7001 | Amount: 1200"), rows(follow(summary, SummaryResult.class), R.id.summary_result_list));
	}

	@Test
	public void walletReportsSendThePickedDates() throws Exception {
		Summary summary = openSummary();
		tap(summary, R.id.summ_ewallet);
		SummaryEwalletQuery ewallet = follow(summary, SummaryEwalletQuery.class);
		// The month is passed as 1 to 12: December 1 2026 must be sent as 01/12/2026, i.e.
		// day/month/year with zero padding.
		pickDate(ewallet, R.id.from_datepickerbtn, 2026, 12, 1);
		pickDate(ewallet, R.id.to_datepickerbtn, 2026, 12, 9);
		reply("Ewallet", "[{\"EwaRptResult\":\"Date: 01/12/2026 | Amount: 50000\"}]");
		tap(ewallet, R.id.ewallet_summary);
		JSONObject sent = this.sent.get("Ewallet");
		assertEquals("01/12/2026-09/12/2026", sent.getString("FROMDATE") + "-" + sent.getString("TODATE"));
		assertEquals(Collections.singletonList("Date: 01/12/2026 | Amount: 50000"), rows(follow(ewallet, SummaryResult.class), R.id.summary_result_list));

		tap(summary, R.id.summ_topupwallet);
		SummaryTopupWalletQuery topup = follow(summary, SummaryTopupWalletQuery.class);
		// Only the to date is picked on the top-up query, so only TODATE is checked.
		pickDate(topup, R.id.to_datepickerbtn, 2025, 1, 31);
		// An empty array reply must give an empty result list, not an error.
		reply("Twallet", "[]");
		tap(topup, R.id.summary_topupwallet);
		assertEquals("31/01/2025", this.sent.get("Twallet").getString("TODATE"));
		assertEquals(Collections.emptyList(), rows(follow(topup, SummaryResult.class), R.id.summary_result_list));
	}

	@Test
	public void top5TransactionsByRetailerIdOrByNumber() throws Exception {
		Summary summary = openSummary();
		tap(summary, R.id.summ_toptranx);
		SummaryTop5Tranx top5 = follow(summary, SummaryTop5Tranx.class);
		reply("Top5Txns", "[{\"Top5TransByIdResult\":\"Trans ID: T9004\"}]");
		type(top5, R.id.sumtop5tranx_enterdata, "R2001");
		tap(top5, R.id.sumtop5tranx_sub);
		JSONObject sent = this.sent.get("Top5Txns");
		// With the default retailer-id search, TXNTYPE is M, RETAILERID carries the typed id and
		// MOBILEDTHNO is empty, which joins to M/R2001/.
		assertEquals("M/R2001/", sent.getString("TXNTYPE") + "/" + sent.getString("RETAILERID") + "/" + sent.getString("MOBILEDTHNO"));
		assertEquals(Collections.singletonList("Trans ID: T9004"), rows(follow(top5, SummaryResult.class), R.id.summary_result_list));

		((RadioButton) top5.findViewById(R.id.topbysearch_mobileordth)).setChecked(true);
		// Switching the search to mobile or DTH number clears the entry field, so submitting
		// straight away toasts the prompt and starts no screen.
		assertEquals("", text(top5, R.id.sumtop5tranx_enterdata));
		tap(top5, R.id.sumtop5tranx_sub);
		assertEquals("Please Enter Mobile No/DTH No", toast());
		assertNull(shadowOf(top5).getNextStartedActivity());
		// Choosing DTH makes TXNTYPE D, with the number in MOBILEDTHNO and RETAILERID empty, which
		// joins to D//3012345678.
		select(top5, R.id.sumtop5tranx_tranxtype, "DTH");
		type(top5, R.id.sumtop5tranx_enterdata, "3012345678");
		tap(top5, R.id.sumtop5tranx_sub);
		sent = this.sent.get("Top5Txns");
		assertEquals("D//3012345678", sent.getString("TXNTYPE") + "/" + sent.getString("RETAILERID") + "/" + sent.getString("MOBILEDTHNO"));
	}

	@Test
	public void helpdeskSummaryShowsCountsAndLists() throws Exception {
		Summary summary = openSummary();
		tap(summary, R.id.summ_helpdesk);
		SummaryHelpDesk helpdesk = follow(summary, SummaryHelpDesk.class);
		// Submitting with no retailer id toasts a prompt before any HelpDesk reply is registered.
		tap(helpdesk, R.id.summhelpdesk_sub);
		assertEquals("Please enter retailerId", toast());
		// This reply has no MSG field, yet it opens the result screen, which labels the counts
		// Pending(1), Approved(2) and Rejected(0).
		reply("HelpDesk", "{\"PENDING\":\"1\",\"APPROVED\":\"2\",\"REJECTED\":\"0\"}");
		type(helpdesk, R.id.summhelpdesk_retailid, "R2001");
		tap(helpdesk, R.id.summhelpdesk_sub);
		SummaryHelpDeskResult result = follow(helpdesk, SummaryHelpDeskResult.class);
		assertEquals("Pending(1) Approved(2) Rejected(0)", text(result, R.id.hd_summ_pendingbtn) + " " + text(result, R.id.hd_summ_approvedbtn) + " "
				+ text(result, R.id.hd_summ_rejectbtn));
		reply("HelpDeskPending", "[{\"HelpDeskSummaryResult\":\"Trans ID: T9001\"}]");
		tap(result, R.id.hd_summ_pendingbtn);
		// The pending list request carries the retailer id typed on the query screen and TYPE
		// "PENDING" in capitals, unlike the PIN list's lower-case "used".
		assertEquals("R2001 PENDING", sent.get("HelpDeskPending").getString("RETAILERID") + " " + sent.get("HelpDeskPending").getString("TYPE"));
		assertEquals(Collections.singletonList("Trans ID: T9001"), rows(follow(result, SummaryResult.class), R.id.summary_result_list));
	}
}
