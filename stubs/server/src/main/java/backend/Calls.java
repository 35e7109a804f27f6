// Stand-in for the franchise backend: every call the app makes, answered from and written to the
// in-memory data seeded from data.json, with the keys and literals each app screen reads.
package backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

class Calls {

	static final List<String> ARRAY_CALLS = Arrays.asList("CreditTransferSumm", "PINSold", "PINUnused", "PINUsed", "Ewallet", "Twallet",
			"Top5Txns", "HelpDeskPending", "HelpDeskApproved", "HelpDeskRejected", "BlockRechAmountList", "PinRequestPending",
			"CreditRequestPending", "RetailerWallet", "FreeRechgStatus");

	static final String[] FLAG_KEYS = {"TOPUPREG", "TOPUPAPP", "TOPUPREJ", "PINREQ", "PINAPP", "PINREJ", "PINPUR", "NEWJOIN", "FREEREC",
			"MOBNOCHG", "RECSUCC", "RECFAILED", "NEWDTHCONN", "TRAVELBOOK", "ECOMTRANS"};

	static final String[] PAYMENT_KEYS = {"DEPDATE", "DEPTIME", "ONLINETRANSID", "ONLINEBANKNAME", "BANKTRANSID", "BRANCHNAME", "BRANCHCODE",
			"CHEQUENO", "CHEQUEDATE", "BANKNAME", "DDNO", "DDDATE"};

	private final JSONObject data;
	private final Random random = new Random();

	Calls(JSONObject data) {
		this.data = data;
	}

	/** The reply to one call, or null for an unknown postType. */
	Object answer(String type, JSONObject req) {
		JSONObject account = account(req.optString("FID"));
		boolean ownCheck = type.equals("ChangePassword") || type.equals("AuthMobileNoChange");
		if (!ownCheck && (account == null || !account.getString("PWD").equals(req.optString("PWD")))) {
			return ARRAY_CALLS.contains(type) ? new JSONArray() : fail(type, "Invalid Login Id or Password");
		}
		switch (type) {
		case "LoginStatus":
			return ok("Success").put("FNAME", account.getString("FNAME"));
		case "ChangePassword":
			if (account == null || !account.getString("PWD").equals(req.optString("OLDPWD"))) {
				return fail(type, "Invalid franchise id or old password");
			}
			account.put("PWD", req.getString("NEWPWD"));
			return ok("SUCCESS").put("MESSAGE", "Password changed successfully");
		case "AddPINPoint":
			return addPinPoint(account, req);
		case "GetNotification":
			JSONObject flags = ok("SUCCESS").put("MESSAGE", "Notification settings");
			for (String key : FLAG_KEYS) {
				flags.put(key, "1".equals(account.getJSONObject("FLAGS").optString(key)) ? "YES" : "NO");
			}
			return flags;
		case "SetNotification":
			for (String key : FLAG_KEYS) {
				account.getJSONObject("FLAGS").put(key, "1".equals(req.optString(key)) ? "1" : "0");
			}
			return ok("SUCCESS").put("MESSAGE", "Notification settings updated");
		case "FreeRechargeMobilechangeStatus":
			return ok("SUCCESS").put("FREESTS", account.getString("FREESTS")).put("MOBILESTS", account.getString("MOBILESTS"));
		default:
			Object reply = summary(type, account, req);
			if (reply == null) {
				reply = wallet(type, account, req);
			}
			if (reply == null) {
				reply = request(type, account, req);
			}
			return reply == null ? retailerService(type, account, req) : reply;
		}
	}

	private Object addPinPoint(JSONObject account, JSONObject req) {
		for (String key : new String[] {"PINPOINTNAME", "MOBILE", "PASSWORD"}) {
			if (req.optString(key).trim().isEmpty()) {
				return fail("AddPINPoint", key + " is required");
			}
		}
		String id = "PP" + next("nextPinPointId");
		JSONObject flags = new JSONObject();
		for (String key : FLAG_KEYS) {
			flags.put(key, "0");
		}
		data.getJSONArray("accounts").put(new JSONObject().put("FID", id).put("PWD", req.getString("PASSWORD"))
				.put("FNAME", req.getString("PINPOINTNAME")).put("PARENT", account.getString("FID")).put("EWABAL", 0).put("TOPUPBAL", 0)
				.put("PINSAMT", account.getString("PINSAMT")).put("FREESTS", "0").put("MOBILESTS", "0").put("FLAGS", flags)
				.put("HOUSENO", req.optString("HOUSENO")).put("VILLAGE", req.optString("VILLAGE")).put("CITY", req.optString("CITY"))
				.put("STATE", req.optString("STATE")).put("MOBILE", req.getString("MOBILE")).put("EMAIL", req.optString("EMAIL")));
		return ok("SUCCESS").put("MESSAGE", "Pin Point created. Login Id: " + id);
	}

	private Object summary(String type, JSONObject account, JSONObject req) {
		String fid = account == null ? "" : account.getString("FID");
		switch (type) {
		case "BusinessSummary":
			return ok("Success").put("EWABAL", money(account.getDouble("EWABAL"))).put("TOPUPBAL", money(account.getDouble("TOPUPBAL")));
		case "PINSummary":
			return ok("Success").put("SOLD", String.valueOf(pins(fid, "sold").size())).put("UNUSED", String.valueOf(pins(fid, "unused").size()))
					.put("USED", String.valueOf(pins(fid, "used").size()));
		case "PINSold":
		case "PINUnused":
		case "PINUsed":
			List<String> pinRows = new ArrayList<String>();
			for (JSONObject pin : pins(fid, type.substring(3).toLowerCase())) {
				pinRows.add("PIN: " + pin.getString("PIN") + " | PV: " + pin.getString("PV")
						+ (pin.has("RETAILERID") ? " | Retailer: " + pin.getString("RETAILERID") + " | Date: " + pin.getString("DATE") : ""));
			}
			return BackendServer.rows("PinSumRptResult", pinRows);
		case "CreditTransferSumm":
			List<String> transfers = new ArrayList<String>();
			for (JSONObject entry : where("rechargeAmounts", "FID", fid)) {
				transfers.add(rechargeRow(entry));
			}
			return BackendServer.rows("CreditTranSummaryResult", transfers);
		case "Ewallet":
		case "Twallet":
			Date from = date(req.optString("FROMDATE"));
			Date to = date(req.optString("TODATE"));
			List<String> entries = new ArrayList<String>();
			for (JSONObject entry : where("walletEntries", "FID", fid)) {
				Date day = date(entry.getString("DATE"));
				if (entry.getString("WALLET").equals(type.substring(0, 1)) && from != null && to != null && !day.before(from) && !day.after(to)) {
					entries.add("Date: " + entry.getString("DATE") + " | Amount: " + money(entry.getDouble("AMOUNT")) + " | " + entry.getString("REMARKS"));
				}
			}
			return BackendServer.rows("EwaRptResult", entries);
		case "Top5Txns":
			List<String> latest = new ArrayList<String>();
			List<JSONObject> txns = where("transactions", "FID", fid);
			boolean byId = !req.optString("RETAILERID").isEmpty();
			String wanted = byId ? req.getString("RETAILERID") : req.optString("MOBILEDTHNO");
			for (int i = txns.size() - 1; i >= 0 && latest.size() < 5; i--) {
				JSONObject txn = txns.get(i);
				if (txn.getString("TXNTYPE").equals(req.optString("TXNTYPE")) && txn.getString(byId ? "RETAILERID" : "MOBDTHNO").equals(wanted)) {
					latest.add("Trans ID: " + txn.getString("TRANSID") + " | " + txn.getString("TRANSDATE") + " | No: " + txn.getString("MOBDTHNO")
							+ " | " + txn.getString("OPERATOR") + " | Amount: " + txn.getString("AMOUNT"));
				}
			}
			return BackendServer.rows("Top5TransByIdResult", latest);
		case "HelpDesk":
			JSONObject counts = ok("SUCCESS").put("RETAILERID", req.optString("RETAILERID"));
			for (String status : new String[] {"PENDING", "APPROVED", "REJECTED"}) {
				counts.put(status, String.valueOf(complaints(fid, req.optString("RETAILERID"), status).size()));
			}
			return counts;
		case "HelpDeskPending":
		case "HelpDeskApproved":
		case "HelpDeskRejected":
			List<String> complaintRows = new ArrayList<String>();
			for (JSONObject complaint : complaints(fid, req.optString("RETAILERID"), req.optString("TYPE"))) {
				complaintRows.add("Trans ID: " + complaint.getString("TRANSID") + " | Date: " + complaint.getString("DATE") + " | "
						+ complaint.getString("REMARKS"));
			}
			return BackendServer.rows("HelpDeskSummaryResult", complaintRows);
		default:
			return null;
		}
	}

	private Object wallet(String type, JSONObject account, JSONObject req) {
		JSONObject retailer = account == null ? null : retailer(account.getString("FID"), req.optString("RETAILERID"));
		switch (type) {
		case "GetUserDetails":
			if (retailer == null) {
				return fail(type, "Invalid RetailerID");
			}
			return ok("SUCCESS").put("RETAILERID", retailer.getString("RETAILERID")).put("NAME", retailer.getString("NAME"))
					.put("CITY", retailer.getString("CITY")).put("AVAILBAL", money(retailer.getDouble("AVAILBAL")));
		case "AddRechAmount":
			double credit = number(req.optString("CREDITAMT"));
			if (retailer == null || credit <= 0) {
				return fail(type, retailer == null ? "Invalid RetailerID" : "Invalid credit amount");
			}
			if (credit > account.getDouble("EWABAL")) {
				return fail(type, "Insufficient balance. Your balance is Rs." + money(account.getDouble("EWABAL")));
			}
			String refNo = String.valueOf(next("nextRefNo"));
			walletEntry(account, "E", -credit, "Recharge amount to " + retailer.getString("RETAILERID") + ", Ref No " + refNo);
			retailer.put("AVAILBAL", retailer.getDouble("AVAILBAL") + credit);
			data.getJSONArray("rechargeAmounts").put(new JSONObject().put("REFNO", refNo).put("FID", account.getString("FID"))
					.put("RETAILERID", retailer.getString("RETAILERID")).put("AMOUNT", credit).put("DATE", today())
					.put("REMARKS", req.optString("REMARKS")).put("STATUS", "BLOCK IT"));
			return ok("SUCCESS").put("MESSAGE", "Rs." + money(credit) + " added to " + retailer.getString("RETAILERID") + ". Reference No: " + refNo);
		case "BlockRechAmountList":
			JSONArray list = new JSONArray();
			for (JSONObject entry : where("rechargeAmounts", "FID", account.getString("FID"))) {
				list.put(new JSONObject().put("REFNO", entry.getString("REFNO")).put("DATE", entry.getString("DATE"))
						.put("RETAILERID", entry.getString("RETAILERID")).put("NAME", retailer(account.getString("FID"), entry.getString("RETAILERID")).getString("NAME"))
						.put("AMOUNT", money(entry.getDouble("AMOUNT"))).put("STATUS", entry.getString("STATUS")).put("REMARKS", entry.getString("REMARKS")));
			}
			return list;
		case "GenerateToken":
			return ok("SUCCESS").put("MESSAGE", String.format("%06d", random.nextInt(1000000)));
		case "BlockTransaction":
			for (JSONObject entry : where("rechargeAmounts", "FID", account.getString("FID"))) {
				if (entry.getString("REFNO").equals(req.optString("REFNO")) && entry.getString("RETAILERID").equals(req.optString("RETAILERID"))
						&& entry.getString("STATUS").equals("BLOCK IT") && retailer != null) {
					double amount = entry.getDouble("AMOUNT");
					entry.put("STATUS", "BLOCKED");
					retailer.put("AVAILBAL", retailer.getDouble("AVAILBAL") - amount);
					walletEntry(account, "E", amount, "Blocked Ref No " + entry.getString("REFNO"));
					return ok("SUCCESS").put("MESSAGE", "Reference No " + entry.getString("REFNO") + " blocked. Rs." + money(amount) + " returned to your wallet");
				}
			}
			return fail(type, "No blockable entry with that reference number");
		case "GetUserDetForPinSale":
			if (retailer == null) {
				return fail(type, "Invalid RetailerID");
			}
			return ok("SUCCESS").put("RETAILERID", retailer.getString("RETAILERID")).put("NAME", retailer.getString("NAME"))
					.put("AVAILBAL", money(account.getDouble("EWABAL"))).put("PV", data.getString("pinValues")).put("CITY", data.getString("pinSaleModes"));
		case "PINSalesPPPV":
			JSONObject buyer = retailer(account.getString("FID"), req.optString("USERID"));
			int count = (int) number(req.optString("NOOFPINS"));
			double amount = number(req.optString("AMOUNT"));
			List<JSONObject> unused = new ArrayList<JSONObject>();
			for (JSONObject pin : pins(account.getString("FID"), "unused")) {
				if (pin.getString("PV").equals(req.optString("PV")) && unused.size() < count) {
					unused.add(pin);
				}
			}
			if (buyer == null || count <= 0 || amount <= 0) {
				return fail(type, "Invalid PIN sale details");
			}
			if (unused.size() < count) {
				return fail(type, "Only " + unused.size() + " unused PINs of PV " + req.optString("PV") + " available");
			}
			if (amount > account.getDouble("EWABAL")) {
				return fail(type, "Insufficient balance. Your balance is Rs." + money(account.getDouble("EWABAL")));
			}
			for (JSONObject pin : unused) {
				pin.put("STATE", "sold").put("RETAILERID", buyer.getString("RETAILERID")).put("DATE", today());
			}
			walletEntry(account, "E", -amount, "PIN sale of " + count + " PINs to " + buyer.getString("RETAILERID") + " by " + req.optString("MODE")
					+ " " + req.optString("MODENO"));
			return ok("SUCCESS").put("MESSAGE", count + " PINs sold to " + buyer.getString("RETAILERID") + " for Rs." + money(amount));
		default:
			return null;
		}
	}

	private Object request(String type, JSONObject account, JSONObject req) {
		String fid = account == null ? "" : account.getString("FID");
		switch (type) {
		case "PINRequestInfo":
			String banks = bankNames();
			return ok("SUCCESS").put("FNAME", account.getString("FNAME")).put("FRANCHISEEID", fid).put("PINSAMT", account.getString("PINSAMT"))
					.put("AVAILBAL", money(account.getDouble("EWABAL"))).put("BANKNAME", banks).put("MODEOFPAYMENTS", data.getString("requestModes"))
					.put("ACCOUNTNUMBERS", data.getJSONObject("banks").getString(banks.split(",")[0]));
		case "GetMasters":
			if (!"ACCOUNTS".equals(req.optString("ENTITY")) || !data.getJSONObject("banks").has(req.optString("EVALUE"))) {
				return fail(type, "No accounts for " + req.optString("EVALUE"));
			}
			return ok("Success").put("MESSAGE", data.getJSONObject("banks").getString(req.getString("EVALUE")));
		case "PINRequest":
		case "TopupCreditRequest":
			String reason = invalidRequest(type.equals("PINRequest"), req.optString("NOPINS"), req.optString("REQAMT"));
			if (reason != null) {
				return fail(type, reason);
			}
			JSONObject stored = new JSONObject(req.toString()).put("REQNO", String.valueOf(next("nextRequestNo")))
					.put("KIND", type.equals("PINRequest") ? "PIN" : "CREDIT").put("STATUS", "PENDING").put("DATE", today());
			stored.remove("PWD");
			data.getJSONArray("requests").put(stored);
			return ok("SUCCESS").put("MESSAGE", (type.equals("PINRequest") ? "PIN" : "Top-up credit") + " request registered. Request No: " + stored.getString("REQNO"));
		case "PinRequestPending":
		case "CreditRequestPending":
			boolean pinKind = type.startsWith("Pin");
			List<String> pending = new ArrayList<String>();
			for (JSONObject filed : where("requests", "FID", fid)) {
				if (filed.getString("KIND").equals(pinKind ? "PIN" : "CREDIT") && filed.getString("STATUS").equals("PENDING")) {
					pending.add("Request No: " + filed.getString("REQNO") + (pinKind ? " | PINs: " + filed.optString("NOPINS") : "") + " | Amount: "
							+ filed.optString("REQAMT") + " | Mode: " + filed.optString("MOP") + " | Date: " + filed.getString("DATE"));
				}
			}
			return BackendServer.rows(pinKind ? "PINRequestPendingResult" : "CreditRequestPendingResult", pending);
		case "EditPINRequestInfo":
		case "EditCreditRequestInfo":
			JSONObject found = pendingRequest(fid, req.optString("REQNO"), type.equals("EditPINRequestInfo") ? "PIN" : "CREDIT");
			if (found == null) {
				return fail(type, "Request No " + req.optString("REQNO") + " is not a pending request of yours");
			}
			JSONObject info = ok("SUCCESS").put("MESSAGE", "Request No " + found.getString("REQNO")).put("FID", fid).put("FNAME", account.getString("FNAME"))
					.put("AVAILAMOUNT", money(account.getDouble("EWABAL"))).put("PINAMOUNT", found.optString("REQAMT"))
					.put("MODEOFPAYMENTS", data.getString("requestModes"))
					.put("BANKNAMES", bankNames())
					.put("ACCOUNTNUMBERS", data.getJSONObject("banks").optString(found.optString("CBANKNAME")));
			for (String key : new String[] {"REQAMT", "NOPINS", "MOP", "CBANKNAME", "CBANKACNO", "DEPOSITORID", "DEPNAME", "REMARKS"}) {
				info.put(key, found.optString(key));
			}
			for (String key : PAYMENT_KEYS) {
				info.put(key, found.optString(key));
			}
			return info;
		case "EditPinRequest":
		case "EditTopupRequest":
			boolean pinEdit = type.equals("EditPinRequest");
			JSONObject edited = pendingRequest(fid, req.optString(pinEdit ? "REQNO" : "REQUESTNO"), pinEdit ? "PIN" : "CREDIT");
			String amount = req.optString(pinEdit ? "PINAMOUNT" : "REQAMT");
			String invalid = edited == null ? "Not a pending request of yours" : invalidRequest(pinEdit, req.optString("NOPINS"), amount);
			if (invalid != null) {
				return fail(type, invalid);
			}
			for (String key : req.keySet()) {
				if (!Arrays.asList("FID", "PWD", "REQNO", "REQUESTNO", "PINAMOUNT").contains(key)) {
					edited.put(key, req.get(key));
				}
			}
			edited.put("REQAMT", amount);
			return ok("SUCCESS").put("MESSAGE", "Request No " + edited.getString("REQNO") + " updated");
		case "HelpDeskTransDet":
			JSONObject txn = transaction(fid, req.optString("TRANSID"));
			if (txn == null) {
				return ok("FAILED").put("REMARKS", "Invalid transaction id");
			}
			if (!where("helpdesk", "TRANSID", txn.getString("TRANSID")).isEmpty()) {
				return ok("FAILED").put("REMARKS", "A complaint is already registered for this transaction");
			}
			JSONObject details = ok("SUCCESS").put("REMARKS", "PROCEED");
			for (String key : new String[] {"RETAILERID", "MOBDTHNO", "AMOUNT", "OPERATOR", "TRANSDATE"}) {
				details.put(key, txn.getString(key));
			}
			return details;
		case "HelpDeskRegistration":
			JSONObject complained = transaction(fid, req.optString("TRANSID"));
			if (complained == null || !where("helpdesk", "TRANSID", complained.getString("TRANSID")).isEmpty()) {
				return fail(type, complained == null ? "Invalid transaction id" : "A complaint is already registered for this transaction");
			}
			data.getJSONArray("helpdesk").put(new JSONObject().put("TRANSID", complained.getString("TRANSID")).put("FID", fid)
					.put("RETAILERID", complained.getString("RETAILERID")).put("STATUS", "PENDING").put("REMARKS", req.optString("REMARKS")).put("DATE", today()));
			return ok("SUCCESS").put("MESSAGE", "Complaint registered for transaction " + complained.getString("TRANSID"));
		default:
			return null;
		}
	}

	private Object retailerService(String type, JSONObject account, JSONObject req) {
		JSONObject retailer = account == null ? null : retailer(account.getString("FID"), req.optString("RETAILERID"));
		switch (type) {
		case "RetailerWallet":
			List<String> topups = new ArrayList<String>();
			if (retailer != null && retailer.getString("MOBILE").equals(req.optString("MOBILE"))) {
				for (JSONObject entry : where("rechargeAmounts", "RETAILERID", retailer.getString("RETAILERID"))) {
					topups.add(rechargeRow(entry));
				}
			}
			return BackendServer.rows("RetailerTopupWallet", topups);
		case "FreeRechgStatus":
			List<String> free = new ArrayList<String>();
			if (retailer != null) {
				for (JSONObject entry : where("freeRecharges", "RETAILERID", retailer.getString("RETAILERID"))) {
					free.add("Mobile: " + entry.getString("MOBILE") + " | Amount: " + entry.getString("AMOUNT") + " | Date: " + entry.getString("DATE")
							+ " | Status: " + entry.getString("STATUS"));
				}
			}
			return BackendServer.rows("FreeRechargeStatus", free);
		case "MobileNumberInfo":
			if (retailer == null || !retailer.getString("MOBILE").equals(req.optString("MOBILE"))) {
				return fail(type, "No retailer with that id and mobile");
			}
			JSONObject series = series(retailer.getString("MOBILE"));
			JSONObject mobileInfo = ok("SUCCESS");
			for (String key : new String[] {"RETAILERID", "NAME", "CITY", "STATE", "MOBILE"}) {
				mobileInfo.put(key, retailer.getString(key));
			}
			return mobileInfo.put("PROVIDERCIRCLE", series.getString("PROVIDERCIRCLE")).put("SERVICEPROVIDER", series.getString("SERVICEPROVIDER"));
		case "MobileNewNumber":
			JSONObject newSeries = series(req.optString("NEWMOBILENO"));
			return ok("SUCCESS").put("PROVIDERCIRCLE", newSeries.getString("PROVIDERCIRCLE")).put("SERVICEPROVIDER", newSeries.getString("SERVICEPROVIDER"));
		case "MobileNoChange":
			String newMobile = req.optString("NEWMOBILENO");
			if (retailer == null || !newMobile.matches("[6-9][0-9]{9}")) {
				return fail(type, retailer == null ? "Invalid RetailerID" : "Invalid mobile number");
			}
			if (!where("retailers", "MOBILE", newMobile).isEmpty()) {
				return fail(type, "Mobile number " + newMobile + " is already registered");
			}
			String transId = "MC" + next("nextTransId");
			String token = String.format("%06d", random.nextInt(1000000));
			data.put("mobileChange" + transId, new JSONObject().put("RETAILERID", retailer.getString("RETAILERID")).put("FID", account.getString("FID"))
					.put("NEWMOBILENO", newMobile).put("TOKEN", token));
			return ok("SUCCESS").put("TOKEN", token).put("TRANSID", transId).put("MESSAGE", "Mobile number change recorded. Trans ID: " + transId);
		case "AuthMobileNoChange":
			JSONObject change = data.optJSONObject("mobileChange" + req.optString("TRANSID"));
			if (change == null || !change.getString("TOKEN").equals(req.optString("TOKEN"))) {
				return fail(type, "Invalid Token");
			}
			data.remove("mobileChange" + req.getString("TRANSID"));
			retailer(change.getString("FID"), change.getString("RETAILERID")).put("MOBILE", change.getString("NEWMOBILENO"));
			return ok("SUCCESS").put("MESSAGE", "Mobile number of " + change.getString("RETAILERID") + " changed to " + change.getString("NEWMOBILENO"));
		default:
			return null;
		}
	}

	private static JSONObject ok(String msg) {
		return new JSONObject().put("MSG", msg);
	}

	/** A failure as each caller's failure branch reads it. */
	private static JSONObject fail(String type, String message) {
		boolean mixedCase = type.equals("LoginStatus") || type.equals("BusinessSummary") || type.equals("GetMasters");
		JSONObject reply = ok(mixedCase ? "Fail" : "FAILED").put("MESSAGE", message);
		if (type.equals("LoginStatus")) {
			reply.put("FNAME", "");
		} else if (type.equals("GetUserDetails") || type.equals("GetUserDetForPinSale")) {
			reply.put("RETAILERID", "");
		}
		return reply;
	}

	private String invalidRequest(boolean pin, String pins, String amount) {
		if (pin && number(pins) <= 0) {
			return "Invalid number of PINs";
		}
		return number(amount) <= 0 ? "Invalid requested amount" : null;
	}

	private String bankNames() {
		return String.join(",", data.getJSONObject("banks").keySet().stream().sorted().toList());
	}

	private JSONObject pendingRequest(String fid, String reqNo, String kind) {
		for (JSONObject stored : where("requests", "REQNO", reqNo)) {
			if (stored.getString("FID").equals(fid) && stored.getString("KIND").equals(kind) && stored.getString("STATUS").equals("PENDING")) {
				return stored;
			}
		}
		return null;
	}

	private JSONObject account(String fid) {
		List<JSONObject> found = where("accounts", "FID", fid);
		return found.isEmpty() ? null : found.get(0);
	}

	private JSONObject retailer(String fid, String retailerId) {
		for (JSONObject retailer : where("retailers", "RETAILERID", retailerId)) {
			if (retailer.getString("FID").equals(fid)) {
				return retailer;
			}
		}
		return null;
	}

	private JSONObject transaction(String fid, String transId) {
		for (JSONObject txn : where("transactions", "TRANSID", transId)) {
			if (txn.getString("FID").equals(fid)) {
				return txn;
			}
		}
		return null;
	}

	private JSONObject series(String mobile) {
		for (JSONObject series : where("series", null, null)) {
			if (mobile.startsWith(series.getString("PREFIX"))) {
				return series;
			}
		}
		return new JSONObject().put("PROVIDERCIRCLE", "UNKNOWN").put("SERVICEPROVIDER", "UNKNOWN");
	}

	private List<JSONObject> pins(String fid, String state) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject pin : where("pins", "FID", fid)) {
			if (pin.getString("STATE").equals(state)) {
				found.add(pin);
			}
		}
		return found;
	}

	private List<JSONObject> complaints(String fid, String retailerId, String status) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject complaint : where("helpdesk", "RETAILERID", retailerId)) {
			if (complaint.getString("FID").equals(fid) && complaint.getString("STATUS").equals(status)) {
				found.add(complaint);
			}
		}
		return found;
	}

	/** The entries of a data list whose key has the value; all of them when key is null. */
	private List<JSONObject> where(String list, String key, String value) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray array = data.getJSONArray(list);
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			if (key == null || String.valueOf(item.opt(key)).equals(value)) {
				found.add(item);
			}
		}
		return found;
	}

	private void walletEntry(JSONObject account, String wallet, double amount, String remarks) {
		String balanceKey = wallet.equals("E") ? "EWABAL" : "TOPUPBAL";
		account.put(balanceKey, account.getDouble(balanceKey) + amount);
		data.getJSONArray("walletEntries").put(new JSONObject().put("FID", account.getString("FID")).put("WALLET", wallet).put("DATE", today())
				.put("AMOUNT", amount).put("REMARKS", remarks));
	}

	private String rechargeRow(JSONObject entry) {
		return "Ref No: " + entry.getString("REFNO") + " | Date: " + entry.getString("DATE") + " | Retailer: " + entry.getString("RETAILERID")
				+ " | Amount: " + money(entry.getDouble("AMOUNT")) + " | " + entry.getString("REMARKS") + " | Status: " + entry.getString("STATUS");
	}

	private int next(String counter) {
		int value = data.getInt(counter);
		data.put(counter, value + 1);
		return value;
	}

	private static String money(double amount) {
		return amount == Math.rint(amount) ? String.valueOf((long) amount) : String.format("%.2f", amount);
	}

	private static double number(String text) {
		try {
			return Double.parseDouble(text.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static String today() {
		return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
	}

	private static Date date(String text) {
		SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		format.setLenient(false);
		try {
			return format.parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}
}
