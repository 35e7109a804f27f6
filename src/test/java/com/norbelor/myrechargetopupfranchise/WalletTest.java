/*
 * Covers the flows reached from the Wallet tile: adding a recharge amount to a retailer, blocking
 * a listed recharge with a generated token, and PIN sale in each payment mode along with its
 * refusals. Each backend reply is registered by call name before the tap that makes the call.
 * Requests are read back from sent, and each started screen is followed so its text can be
 * checked. The tests also return to earlier screens to check which ones finish after a success and
 * which stay open after a failure.
 */
package com.norbelor.myrechargetopupfranchise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WalletTest extends AppTestSupport {

	private Wallet openWallet() {
		return fromTile("Wallet", Wallet.class);
	}

	@Test
	public void addRechargeAmountToARetailer() throws Exception {
		Wallet wallet = openWallet();
		tap(wallet, R.id.add_rechamt);
		WalletAddRechargeAmount add = follow(wallet, WalletAddRechargeAmount.class);
		// A FAILED lookup toasts MESSAGE; the next reply has no MSG field, yet it opens the
		// retailer info screen.
		reply("GetUserDetails", "{\"MSG\":\"FAILED\",\"MESSAGE\":\"Invalid RetailerID\",\"RETAILERID\":\"\"}");
		type(add, R.id.rechamt_retail_et, "R9999");
		tap(add, R.id.go);
		assertEquals("Invalid RetailerID", toast());
		reply("GetUserDetails", "{\"RETAILERID\":\"R2002\",\"NAME\":\"Lakshmi Stores\",\"CITY\":\"Warangal\",\"AVAILBAL\":\"300\"}");
		type(add, R.id.rechamt_retail_et, "R2002");
		tap(add, R.id.go);
		WalletAddRechAmtRetailerInfo info = follow(add, WalletAddRechAmtRetailerInfo.class);
		assertEquals("Available Balance : 300", text(info, R.id.id_availBal));
		// The available balance of 300 sets the floor: 299 gets the minimum toast, and 300.50 is
		// refused as invalid even though it is above 300.
		type(info, R.id.id_creditAmt, "299");
		type(info, R.id.id_remarks, "festival");
		tap(info, R.id.id_addamt);
		assertEquals("Amount should be grater than or equal to 300", toast());
		type(info, R.id.id_creditAmt, "300.50");
		tap(info, R.id.id_addamt);
		assertEquals("Please enter a valid CreditAmount", toast());
		reply("AddRechAmount", "{\"MSG\":\"SUCCESS\",\"MESSAGE\":\"Rs.300 added to R2002. Reference No: 7002\"}");
		type(info, R.id.id_creditAmt, "300");
		tap(info, R.id.id_addamt);
		JSONObject sent = this.sent.get("AddRechAmount");
		// CREDITAMT is sent as typed, 300, along with the retailer id from the lookup and the
		// remarks.
		assertEquals("R2002 300 festival", sent.getString("RETAILERID") + " " + sent.getString("CREDITAMT") + " " + sent.getString("REMARKS"));
		assertEquals("Rs.300 added to R2002. Reference No: 7002", toast());
		// A successful add finishes the info screen, and coming back to the lookup screen finishes
		// that one too.
		assertTrue(info.isFinishing());
		comeBackTo(add);
		assertTrue(add.isFinishing());
	}

	@Test
	public void blockARechargeAmountWithItsToken() throws Exception {
		Wallet wallet = openWallet();
		// Row 0 is already BLOCKED and row 1 is BLOCK IT, so tapping row 0 must request no token,
		// while row 1 requests one and opens the block screen.
		reply("BlockRechAmountList", "[{\"REFNO\":\"7001\",\"DATE\":\"02/12/2026\",\"RETAILERID\":\"R2001\",\"NAME\":\"Sai\",\"AMOUNT\":\"1200\",\"STATUS\":\"BLOCKED\",\"REMARKS\":\"\"},"
				+ "{\"REFNO\":\"7002\",\"DATE\":\"17/12/2026\",\"RETAILERID\":\"R2002\",\"NAME\":\"Lakshmi\",\"AMOUNT\":\"500\",\"STATUS\":\"BLOCK IT\",\"REMARKS\":\"r\"}]");
		tap(wallet, R.id.block_rechamt);
		WalletBlockRechAmt list = follow(wallet, WalletBlockRechAmt.class);
		reply("GenerateToken", "{\"MSG\":\"SUCCESS\",\"MESSAGE\":\"123456\"}");
		tapRow(list, R.id.wallet_block_list, 0);
		assertTrue(calls.indexOf("GenerateToken") < 0);
		tapRow(list, R.id.wallet_block_list, 1);
		WalletBlockRechAmtRetailerInfo info = follow(list, WalletBlockRechAmtRetailerInfo.class);
		assertEquals("Reference No: 7002", text(info, R.id.id_refNo));
		// 654321 differs from the generated token 123456, so the block is refused with
		// TokenPassword Mismatch; the BlockTransaction reply is registered only afterwards.
		type(info, R.id.id_tokenPwd, "654321");
		tap(info, R.id.id_block);
		assertEquals("TokenPassword Mismatch", toast());
		reply("BlockTransaction", "{\"MSG\":\"SUCCESS\",\"MESSAGE\":\"Reference No 7002 blocked\"}");
		type(info, R.id.id_tokenPwd, "123456");
		tap(info, R.id.id_block);
		// The block request takes REFNO 7002 and RETAILERID R2002 from the tapped row 1.
		assertEquals("7002 R2002", sent.get("BlockTransaction").getString("REFNO") + " " + sent.get("BlockTransaction").getString("RETAILERID"));
		assertEquals("Reference No 7002 blocked", toast());
	}

	@Test
	public void pinSaleInEachPaymentMode() throws Exception {
		Wallet wallet = openWallet();
		// CITY holds the four payment modes the loop selects, and PV holds 1 and 2.
		reply("GetUserDetForPinSale", "{\"RETAILERID\":\"R2001\",\"NAME\":\"Sai\",\"AVAILBAL\":\"5000\",\"PV\":\"1,2\",\"CITY\":\"Bank Transfer,By Cash,By Cheque,By DD\"}");
		reply("PINSalesPPPV", "{\"MSG\":\"SUCCESS\",\"MESSAGE\":\"PINs sold\"}");
		// Each row is mode, mode number, date and bank. Every mode's fields are typed whatever the
		// mode, and the expected request shows which of them the selected mode sends.
		String[][] modes = {{"Bank Transfer", "TX1", "", ""}, {"By Cash", "TX2", "", ""}, {"By Cheque", "CHQ1", "02/12/2026", "SBI"}, {"By DD", "DD1", "03/12/2026", "UBI"}};
		for (String[] mode : modes) {
			tap(wallet, R.id.pin_sale);
			WalletPinSale sale = follow(wallet, WalletPinSale.class);
			type(sale, R.id.pinsale_retailEt, "R2001");
			tap(sale, R.id.go);
			WalletPinSaleDetails details = follow(sale, WalletPinSaleDetails.class);
			select(details, R.id.pinsale_mop, mode[0]);
			select(details, R.id.pinsale_pv, "2");
			type(details, R.id.pinsale_noofpins, "1");
			type(details, R.id.pinsale_rmarks, "sale");
			type(details, R.id.pinsale_tranxno, mode[1]);
			type(details, R.id.pinsale_chqno, mode[1]);
			type(details, R.id.pinsale_chqdate, mode[2]);
			type(details, R.id.pinsale_chqbank, mode[3]);
			type(details, R.id.pinsale_chqbranch, "Main");
			type(details, R.id.pinsale_ddno, mode[1]);
			type(details, R.id.pinsale_dddate, mode[2]);
			type(details, R.id.pinsale_ddbank, mode[3]);
			type(details, R.id.pinsale_ddbranch, "Main");
			tap(details, R.id.preview);
			WalletPinSaleDetailsPreview preview = follow(details, WalletPinSaleDetailsPreview.class);
			// One PIN of PV 2 must total 3600, which is within the 5000 balance.
			assertEquals(": 3600", text(preview, R.id.pinsale_totpinamt));
			tap(preview, R.id.submit);
			JSONObject sent = this.sent.get("PINSalesPPPV");
			// Modes with no date must send the preview's current date, so the expectation reads it
			// from getCurrentDate() on the preview itself.
			String date = mode[2].isEmpty() ? preview.getCurrentDate() : mode[2];
			// For By Cheque the request carries MODENO CHQ1, DATE 02/12/2026 and BANK SBI; for
			// Bank Transfer it carries TX1, the current date and an empty bank.
			assertEquals(mode[0] + " R2001 1 2 3600 " + mode[1] + " " + date + " " + mode[3], sent.getString("MODE") + " " + sent.getString("USERID") + " "
					+ sent.getString("NOOFPINS") + " " + sent.getString("PV") + " " + sent.getString("AMOUNT") + " " + sent.getString("MODENO") + " "
					+ sent.getString("DATE") + " " + sent.getString("BANK"));
			assertEquals("PINs sold", toast());
			// After a sale, returning through the details screen must finish the lookup screen.
			comeBackTo(details);
			comeBackTo(sale);
			assertTrue(sale.isFinishing());
		}
	}

	@Test
	public void pinSaleIsRefusedBeyondTheBalanceOrByTheBackend() {
		Wallet wallet = openWallet();
		// A balance of 3599 is one below the 3600 total for one PIN of PV 2, so preview is refused
		// with the balance toast and no screen starts.
		reply("GetUserDetForPinSale", "{\"RETAILERID\":\"R2001\",\"NAME\":\"Sai\",\"AVAILBAL\":\"3599\",\"PV\":\"1,2\",\"CITY\":\"Bank Transfer,By Cash\"}");
		tap(wallet, R.id.pin_sale);
		WalletPinSale sale = follow(wallet, WalletPinSale.class);
		type(sale, R.id.pinsale_retailEt, "R2001");
		tap(sale, R.id.go);
		WalletPinSaleDetails details = follow(sale, WalletPinSaleDetails.class);
		select(details, R.id.pinsale_pv, "2");
		type(details, R.id.pinsale_noofpins, "1");
		type(details, R.id.pinsale_rmarks, "sale");
		tap(details, R.id.preview);
		assertEquals("Insufficient balance your balance is : 3599", toast());
		assertNull(shadowOf(details).getNextStartedActivity());
		// PV 1 fits within the balance, and once a transaction number is typed the preview opens.
		select(details, R.id.pinsale_pv, "1");
		type(details, R.id.pinsale_tranxno, "TX1");
		tap(details, R.id.preview);
		WalletPinSaleDetailsPreview preview = follow(details, WalletPinSaleDetailsPreview.class);
		// A FAILED sale reply toasts MESSAGE, and unlike a success, neither the preview nor the
		// details screen finishes.
		reply("PINSalesPPPV", "{\"MSG\":\"FAILED\",\"MESSAGE\":\"Only 0 unused PINs of PV 1 available\"}");
		tap(preview, R.id.submit);
		assertEquals("Only 0 unused PINs of PV 1 available", toast());
		comeBackTo(details);
		assertFalse(preview.isFinishing() || details.isFinishing());
	}
}
