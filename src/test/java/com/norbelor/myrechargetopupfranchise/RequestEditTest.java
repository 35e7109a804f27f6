/*
 * Tests editing an earlier pin or top-up request and filing a helpdesk complaint, each reached
 * from the Request screen. In the edit flows, a lookup screen posts the typed number and, on
 * success, opens an edit screen prefilled from the reply. Submitting there leads to the stored
 * payment mode's screen, whose submit sends the edit.
 */
package com.norbelor.myrechargetopupfranchise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestEditTest extends AppTestSupport {

	/**
	 * A stored request paid BY CHEQUE from State Bank account 30112233445; only the cheque fields
	 * and BRANCHNAME carry values, and the other modes' fields are empty.
	 */
	static final String STORED = "{\"MSG\":\"SUCCESS\",\"MESSAGE\":\"\",\"AVAILAMOUNT\":\"50000\",\"FID\":\"F1001\",\"FNAME\":\"Ravi Kumar\",\"PINAMOUNT\":\"3600\","
			+ "\"REQAMT\":\"3600\",\"NOPINS\":\"2\",\"MODEOFPAYMENTS\":\"BANK TRANSFER,BY CASH,BY CHEQUE,BY DD\",\"MOP\":\"BY CHEQUE\",\"BANKNAMES\":\"City Bank,State Bank\","
			+ "\"CBANKNAME\":\"State Bank\",\"ACCOUNTNUMBERS\":\"30112233445\",\"CBANKACNO\":\"30112233445\",\"DEPOSITORID\":\"D1\",\"DEPNAME\":\"Depositor\",\"REMARKS\":\"urgent\","
			+ "\"DEPDATE\":\"\",\"DEPTIME\":\"\",\"ONLINETRANSID\":\"\",\"ONLINEBANKNAME\":\"\",\"BANKTRANSID\":\"\",\"BRANCHNAME\":\"Main\",\"BRANCHCODE\":\"\","
			+ "\"CHEQUENO\":\"111\",\"CHEQUEDATE\":\"01/12/2026\",\"BANKNAME\":\"SBI\",\"DDNO\":\"\",\"DDDATE\":\"\"}";

	@Test
	public void editAPinRequestFiledBefore() throws Exception {
		Request request = openRequest();
		tap(request, R.id.req_editpin);
		RequestEditPinDetails lookup = follow(request, RequestEditPinDetails.class);
		// A failed lookup shows the backend message as a toast.
		reply("EditPINRequestInfo", "{\"MSG\":\"FAILED\",\"MESSAGE\":\"Request No 9999 is not a pending request of yours\"}");
		type(lookup, R.id.reqeditpin_reqno, "9999");
		tap(lookup, R.id.reqeditpin_go);
		assertEquals("Request No 9999 is not a pending request of yours", toast());
		reply("EditPINRequestInfo", STORED);
		// Two accounts, so the preselected one must be found by value.
		reply("GetMasters", "{\"MSG\":\"Success\",\"MESSAGE\":\"30199887766,30112233445\"}");
		type(lookup, R.id.reqeditpin_reqno, "5001");
		tap(lookup, R.id.reqeditpin_go);
		RequestEditPin edit = follow(lookup, RequestEditPin.class);
		assertEquals("3600", text(edit, R.id.reqeditpin_reqamt));
		// The mode spinner starts at the stored MOP.
		assertEquals("BY CHEQUE", ((Spinner) edit.findViewById(R.id.reqeditpin_modeofpayment)).getSelectedItem());
		// The latest account lookup was for the stored bank.
		assertEquals("State Bank", sent.get("GetMasters").getString("EVALUE"));
		// The stored account is preselected, the second of the two.
		assertEquals("30112233445", ((Spinner) edit.findViewById(R.id.reqeditpin_compaccno)).getSelectedItem());
		type(edit, R.id.reqeditpin_reqamt, "5400");
		reply("EditPinRequest", "{\"MSG\":\"SUCCESS\",\"MESSAGE\":\"Request No 5001 updated\"}");
		tap(edit, R.id.reqeditpin_reqbtn);
		// The stored mode decides the next screen, and its fields come prefilled: 111 is the
		// stored cheque number.
		ReqPinModeOfPayByChq cheque = follow(edit, ReqPinModeOfPayByChq.class);
		assertEquals("111", text(cheque, R.id.reqbychq_chqno_et));
		type(cheque, R.id.reqbychq_chqno_et, "222");
		tap(cheque, R.id.reqbychq_sub);
		JSONObject sent = this.sent.get("EditPinRequest");
		// Carries the number from the lookup, the edited amount and cheque number, and the stored
		// cheque date, bank name and account.
		assertEquals("5001 5400 222 01/12/2026 SBI 30112233445", sent.getString("REQNO") + " " + sent.getString("PINAMOUNT") + " " + sent.getString("CHEQUENO") + " "
				+ sent.getString("CHEQUEDATE") + " " + sent.getString("BANKNAME") + " " + sent.getString("CBANKACNO"));
		assertEquals("Request No 5001 updated", toast());
		// Each screen finishes when brought back after the successful edit, closing the flow down
		// to Request.
		comeBackTo(edit);
		comeBackTo(lookup);
		assertTrue(edit.isFinishing() && lookup.isFinishing());
	}

	@Test
	public void editATopUpRequestFiledBefore() throws Exception {
		Request request = openRequest();
		tap(request, R.id.req_editTopup);
		RequestEditTopUpDetails lookup = follow(request, RequestEditTopUpDetails.class);
		// Changes the stored mode to BANK TRANSFER and gives it an online transaction id to
		// prefill.
		reply("EditCreditRequestInfo", STORED.replace("BY CHEQUE", "BANK TRANSFER").replace("\"ONLINETRANSID\":\"\"", "\"ONLINETRANSID\":\"ONL1\""));
		type(lookup, R.id.reqedittopup_reqno, "5002");
		tap(lookup, R.id.reqedittopup_go);
		RequestEditTopUp edit = follow(lookup, RequestEditTopUp.class);
		assertEquals("Franchisee Name: Ravi Kumar", text(edit, R.id.reqedittopup_frncname));
		type(edit, R.id.reqedittopup_reqamt, "12000");
		reply("EditTopupRequest", "{\"MSG\":\"SUCCESS\",\"MESSAGE\":\"Request No 5002 updated\"}");
		tap(edit, R.id.reqedittopup_ok);
		ReqTopUpModeOfPayBankTrans bank = follow(edit, ReqTopUpModeOfPayBankTrans.class);
		assertEquals("ONL1", text(bank, R.id.reqbt_onltransid_et));
		// Overwrites ONL1 and picks the date 05/12/2026.
		fillAndSubmit(bank);
		JSONObject sent = this.sent.get("EditTopupRequest");
		// The top-up edit names its number REQUESTNO, unlike the pin edit's REQNO.
		assertEquals("5002 12000 BANK TRANSFER 05/12/2026", sent.getString("REQUESTNO") + " " + sent.getString("REQAMT") + " " + sent.getString("MOP") + " "
				+ sent.getString("DEPDATE"));
		assertEquals("Request No 5002 updated", toast());
	}

	@Test
	public void helpdeskComplaintForATransaction() throws Exception {
		Request request = openRequest();
		tap(request, R.id.req_helpdesk);
		RequestHelpdesk helpdesk = follow(request, RequestHelpdesk.class);
		tap(helpdesk, R.id.reqhelpdesk_submit);
		assertEquals("Please enter transaction Id", toast());
		// On failure the REMARKS field, not MESSAGE, is shown.
		reply("HelpDeskTransDet", "{\"MSG\":\"FAILED\",\"REMARKS\":\"A complaint is already registered for this transaction\"}");
		type(helpdesk, R.id.reqhelpdesk_transId, "T9002");
		tap(helpdesk, R.id.reqhelpdesk_submit);
		assertEquals("A complaint is already registered for this transaction", toast());
		// A successful check opens the registration form filled from these details.
		reply("HelpDeskTransDet", "{\"MSG\":\"SUCCESS\",\"REMARKS\":\"PROCEED\",\"RETAILERID\":\"R2001\",\"MOBDTHNO\":\"9000012345\",\"AMOUNT\":\"199\","
				+ "\"OPERATOR\":\"AIRTEL\",\"TRANSDATE\":\"05/12/2026 10:15\"}");
		type(helpdesk, R.id.reqhelpdesk_transId, "T9001");
		tap(helpdesk, R.id.reqhelpdesk_submit);
		RequestHelpdeskReg registration = follow(helpdesk, RequestHelpdeskReg.class);
		assertEquals("Mobile / DTH No: 9000012345", text(registration, R.id.reqhlpdskreg_mobordthno));
		tap(registration, R.id.reqhlpdskreg_submit);
		assertEquals("Please enter Remarks", toast());
		reply("HelpDeskRegistration", "{\"MSG\":\"SUCCESS\",\"MESSAGE\":\"Complaint registered for transaction T9001\"}");
		type(registration, R.id.reqhlpdskreg_remarks, "not credited");
		tap(registration, R.id.reqhlpdskreg_submit);
		// TRANSID is the id checked on the previous screen, sent with the typed remarks.
		assertEquals("T9001 not credited", sent.get("HelpDeskRegistration").getString("TRANSID") + " " + sent.get("HelpDeskRegistration").getString("REMARKS"));
		assertEquals("Complaint registered for transaction T9001", toast());
		// The helpdesk screen finishes once the complaint is registered and it comes back to the
		// front.
		comeBackTo(helpdesk);
		assertTrue(helpdesk.isFinishing());
	}
}
