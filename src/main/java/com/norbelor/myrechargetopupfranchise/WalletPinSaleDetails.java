/*
 * Collects a wallet pin sale: it shows the retailer's id, name and balance from the launching
 * Intent and fills two spinners from comma-separated lists of payment modes and PV values. It then
 * shows only the input group that belongs to the chosen payment mode. On preview, it validates the
 * fields for that mode, computes the total as pins × 1800 × PV, packs everything into a string map
 * and opens WalletPinSaleDetailsPreview with it. The chosen mode is kept in selectedMOPItem, which
 * the spinner callback writes and both the preview click and the map builder read. A static flag
 * in Constants, set once a sale succeeds on the next screen, makes this screen close itself when
 * it resumes.
 */
package com.norbelor.myrechargetopupfranchise;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.norbelor.myrechargetopupfranchise.services.MyDatePickerListener;
import com.norbelor.myrechargetopupfranchise.utils.Constants;

import java.util.Calendar;
import java.util.HashMap;

public class WalletPinSaleDetails extends MyRechargeActivity implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {

	private TextView userid, nameTV, availBalTV;
	private EditText noOfPinsET, chqNo, chqDate, chqBank, chqBranch, ddNo,
			ddDate, ddBank, ddBranch, remarks, tranxNo;
	private Button preview;
	private Spinner modeOfPay;
	private Spinner pinSalePVSpinner;
	// For DatePicker Dialog
	private ImageButton home, DDDatePicBtn, CHQDatePicBtn;
	private LinearLayout DDLL, CHQLL;
	static final int DATE_DIALOG_ID = 0;
	/**
	 * Each date button sets this just before showDialog, so onCreateDialog hands the
	 * DatePickerDialog the listener that writes into the DD date field or the cheque date field.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener;
	/**
	 * Values read from the Intent in onCreate. MOP and pinSalePV hold comma-separated lists, and
	 * selectedMOPItem stays null until the mode spinner reports a selection.
	 */
	String userId, name, availBal, noOfPins, MOP, pinSalePV,
			selectedMOPItem, selectedPinSalePV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wallet_pinsaledetails);
		// Widgets must be looked up before setTextToWidgets and setListenersToWidgets use them.
		initWidgets();
		Intent intent = getIntent();
		userId = intent.getStringExtra("RETAILERID");
		name = intent.getStringExtra("NAME");
		MOP = intent.getStringExtra("MOP");
		availBal = intent.getStringExtra("AVAILBAL");
		pinSalePV = intent.getStringExtra("pinSalePV");
		// The extras must be read first because this call splits MOP and pinSalePV. A missing
		// extra leaves the field null, and split then throws NullPointerException.
		setTextToWidgets();
		setListenersToWidgets();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and unregistered in onPause, so the inherited ACTION_HOME receiver is
		// active only while this screen is in front.
		registerReceiver(myReceiver, new IntentFilter(Constants.ACTION_HOME));
		// The preview screen sets this flag after a successful sale. When the user comes back
		// here, the form closes instead of showing the finished sale's data again.
		if (Constants.walletpinsale_started) {
			Constants.walletpinsale_started = true;
			finish();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		unregisterReceiver(myReceiver);
	}

	private void initWidgets() {
		home = (ImageButton) findViewById(R.id.home);
		preview = (Button) findViewById(R.id.preview);

		userid = (TextView) findViewById(R.id.pinsale_userId);
		nameTV = (TextView) findViewById(R.id.pinsale_name);
		availBalTV = (TextView) findViewById(R.id.pinsale_availbal);

		noOfPinsET = (EditText) findViewById(R.id.pinsale_noofpins);
		pinSalePVSpinner = (Spinner) findViewById(R.id.pinsale_pv);
		modeOfPay = (Spinner) findViewById(R.id.pinsale_mop);

		tranxNo = (EditText) findViewById(R.id.pinsale_tranxno);

		DDLL = (LinearLayout) findViewById(R.id.pinsale_ddll);
		ddNo = (EditText) findViewById(R.id.pinsale_ddno);
		ddDate = (EditText) findViewById(R.id.pinsale_dddate);
		ddBank = (EditText) findViewById(R.id.pinsale_ddbank);
		ddBranch = (EditText) findViewById(R.id.pinsale_ddbranch);

		CHQLL = (LinearLayout) findViewById(R.id.pinsale_chqll);
		chqNo = (EditText) findViewById(R.id.pinsale_chqno);
		chqDate = (EditText) findViewById(R.id.pinsale_chqdate);
		chqBank = (EditText) findViewById(R.id.pinsale_chqbank);
		chqBranch = (EditText) findViewById(R.id.pinsale_chqbranch);

		remarks = (EditText) findViewById(R.id.pinsale_rmarks);
		DDDatePicBtn = (ImageButton) findViewById(R.id.pinsale_DDdatepicbtn);
		CHQDatePicBtn = (ImageButton) findViewById(R.id.pinsale_CHQDatepicbtn);
	}

	private void setTextToWidgets() {
		userid.setText(": " + userId);
		nameTV.setText(": " + name);
		availBalTV.setText(": " + availBal);

		// Each comma-separated item becomes one spinner entry, so "By Cash,By DD" gives two
		// entries. The labels must match the exact strings that onItemSelected and onClick compare
		// against.
		String[] mopItemsRes = MOP.split(",");
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, mopItemsRes);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dataAdapter.notifyDataSetChanged();
		modeOfPay.setAdapter(dataAdapter);

		// Entries must parse as integers, because the total and the balance checks pass the
		// selected entry to Integer.parseInt.
		String[] pvItemsRes = pinSalePV.split(",");
		ArrayAdapter<String> dataAdapterr = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, pvItemsRes);
		dataAdapterr
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		dataAdapterr.notifyDataSetChanged();
		pinSalePVSpinner.setAdapter(dataAdapterr);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// Only the mode spinner is given this listener, so parent is always modeOfPay. The
		// selection is kept for onClick and bindPinSaleData.
		selectedMOPItem = (String) parent.getItemAtPosition(position);
		// Bank transfer and cash share the transaction number field, while cheque and DD each get
		// their own group. A label matching none of the four strings leaves the visibility as it
		// was.
		if (selectedMOPItem.equals("Bank Transfer")
				|| selectedMOPItem.equals("By Cash")) {
			tranxNo.setVisibility(View.VISIBLE);
			DDLL.setVisibility(View.GONE);
			CHQLL.setVisibility(View.GONE);
		} else {
			if (selectedMOPItem.equals("By Cheque")) {
				CHQLL.setVisibility(View.VISIBLE);
				tranxNo.setVisibility(View.GONE);
				DDLL.setVisibility(View.GONE);
			} else {
				if (selectedMOPItem.equals("By DD")) {
					DDLL.setVisibility(View.VISIBLE);
					tranxNo.setVisibility(View.GONE);
					CHQLL.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	private void setListenersToWidgets() {
		home.setOnClickListener(this);
		preview.setOnClickListener(this);
		modeOfPay.setOnItemSelectedListener(this);

		DDDatePicBtn.setOnClickListener(this);
		CHQDatePicBtn.setOnClickListener(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// The picker opens on today's date. Any id other than DATE_DIALOG_ID yields no dialog.
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, mDateSetListener, year, month,
					day);
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.home:
			// Sends ACTION_HOME to every receiver registered for it, including this activity's own
			// while it is resumed.
			sendBroadcast(new Intent().setAction(Constants.ACTION_HOME));
			break;

		/** Begin: DatePickerDialog for DD and cheque dates */
		case R.id.pinsale_DDdatepicbtn:
			mDateSetListener = new MyDatePickerListener(ddDate);
			showDialog(DATE_DIALOG_ID);
			break;

		case R.id.pinsale_CHQDatepicbtn:
			mDateSetListener = new MyDatePickerListener(chqDate);
			showDialog(DATE_DIALOG_ID);
			break;

		/** End: DatePickerDialog */
		case R.id.preview:
			// The selected PV and the pin count are read at click time, before validation, because
			// the balance checks inside the validators parse these fields.
			selectedPinSalePV = (String) pinSalePVSpinner.getSelectedItem();
			noOfPins = noOfPinsET.getText().toString();
			HashMap<String, String> pinSaleDataMap = new HashMap<String, String>();
			// Each branch validates its own fields first, and only on success is the map filled
			// and the preview started. A mode matching none of the labels does nothing.
			if (selectedMOPItem.equals("Bank Transfer")
					|| selectedMOPItem.equals("By Cash")) {
				if (isValidateBTAndCash()) {
					/** binding data for navigating to other Activity. */
					int totalPinAmt = Integer.parseInt(noOfPins)
							* 1800
							* Integer.parseInt(selectedPinSalePV);
					// Example: 3 pins at PV 2 gives 3 × 1800 × 2 = 10800, which is stored as the
					// string "10800".
					bindPinSaleData(pinSaleDataMap, totalPinAmt);
					pinSaleDataMap.put("tranxNo", tranxNo.getText().toString());
					startWalletPinSaleDetailsPreview(pinSaleDataMap);
				}
			} else {
				if (selectedMOPItem.equals("By Cheque")) {
					if (isValidateCheque()) {
						/** binding data for navigating to other Activity. */
						int totalPinAmt = Integer.parseInt(noOfPins)
								* 1800
								* Integer.parseInt(selectedPinSalePV);
						bindPinSaleData(pinSaleDataMap, totalPinAmt);
						// Key casing differs between fields ("chqbank" against "chqBranch",
						// "DDbank" against "DDBranch"), and the preview screen reads exactly these
						// keys.
						pinSaleDataMap.put("chqNo", chqNo.getText().toString());
						pinSaleDataMap
								.put("chqDate", chqDate.getText().toString());
						pinSaleDataMap
								.put("chqbank", chqBank.getText().toString());
						pinSaleDataMap.put("chqBranch", chqBranch.getText()
								.toString());
						startWalletPinSaleDetailsPreview(pinSaleDataMap);
					}
				} else {
					if (selectedMOPItem.equals("By DD")) {
						if (isValidateDD()) {
							/** binding data for navigating to other Activity. */
							int totalPinAmt = Integer.parseInt(noOfPins)
									* 1800
									* Integer.parseInt(selectedPinSalePV);
							bindPinSaleData(pinSaleDataMap, totalPinAmt);
							pinSaleDataMap.put("DDNo", ddNo.getText()
									.toString());
							pinSaleDataMap.put("DDDate", ddDate.getText()
									.toString());
							pinSaleDataMap.put("DDbank", ddBank.getText()
									.toString());
							pinSaleDataMap.put("DDBranch", ddBranch.getText()
									.toString());
							startWalletPinSaleDetailsPreview(pinSaleDataMap);
						}
					}
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Fills the keys common to every payment mode, and callers then add the mode-specific keys.
	 * The pin count is re-read from the field, which holds the same text as noOfPins.
	 */
	private void bindPinSaleData(HashMap<String, String> pinSaleDataMap,
			int totalPinAmt) {
		pinSaleDataMap.put("userId", userId);
		pinSaleDataMap.put("name", name);
		pinSaleDataMap.put("noOfPins", noOfPinsET.getText().toString());
		pinSaleDataMap.put("totPinAmt", String.valueOf(totalPinAmt));
		pinSaleDataMap.put("availBal", availBal);
		pinSaleDataMap.put("remarks", remarks.getText().toString());
		pinSaleDataMap.put("MOP", selectedMOPItem);
		pinSaleDataMap.put("selectedPinSalePV", selectedPinSalePV);
	}

	private void startWalletPinSaleDetailsPreview(
			HashMap<String, String> pinsaleDataMap) {
		Intent intent = new Intent(this, WalletPinSaleDetailsPreview.class);
		// HashMap is Serializable, so the whole map travels as one extra under "result", which the
		// preview casts back.
		intent.putExtra("result", pinsaleDataMap);
		startActivity(intent);
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, whose toast tells the user what
	 * to fix. Pins and remarks must be non-blank before the balance check parses the pin count.
	 */
	private Boolean isValidateCheque() {
		Boolean isValid = false;
		if (noOfPinsET.getText().toString().trim().equals("")) {
			showToastMsg("Please enter no of pins");
			return isValid;
		}

		if (remarks.getText().toString().trim().equals("")) {
			showToastMsg("Please enter remarks");
			return isValid;
		}

		// The int product is promoted to double for the comparison. For example, a balance of
		// "10000" with 3 pins at PV 2 gives 10800 > 10000, so the sale is refused.
		if ((Integer.parseInt(noOfPins) * 1800 * Integer
				.parseInt(selectedPinSalePV)) > Double.parseDouble(availBal)) {
			showToastMsg("Insufficient balance your balance is : " + availBal);
			return isValid;
		}

		if (chqNo.getText().toString().trim().equals("")) {
			showToastMsg("Please enter cheque no");
			return isValid;
		}

		if (chqDate.getText().toString().trim().equals("")) {
			showToastMsg("Please select cheque date");
			return isValid;
		}

		if (chqBank.getText().toString().trim().equals("")) {
			showToastMsg("Please enter bank");
			return isValid;
		}

		if (chqBranch.getText().toString().trim().equals("")) {
			showToastMsg("Please enter branch");
			return isValid;
		}

		isValid = true;
		return isValid;
	}

	/**
	 * Runs the same checks in the same order as isValidateCheque, with the DD number, date, bank
	 * and branch checked last.
	 */
	private Boolean isValidateDD() {
		Boolean isValid = false;
		if (noOfPinsET.getText().toString().trim().equals("")) {
			showToastMsg("Please enter no of pins");
			return isValid;
		}

		if (remarks.getText().toString().trim().equals("")) {
			showToastMsg("Please enter remarks");
			return isValid;
		}

		if ((Integer.parseInt(noOfPins) * 1800 * Integer
				.parseInt(selectedPinSalePV)) > Double.parseDouble(availBal)) {
			showToastMsg("Insufficient balance your balance is : " + availBal);
			return isValid;
		}

		if (ddNo.getText().toString().trim().equals("")) {
			showToastMsg("Please enter DD No");
			return isValid;
		}

		if (ddDate.getText().toString().trim().equals("")) {
			showToastMsg("Please select DD Date");
			return isValid;
		}

		if (ddBank.getText().toString().trim().equals("")) {
			showToastMsg("Please enter bank");
			return isValid;
		}

		if (ddBranch.getText().toString().trim().equals("")) {
			showToastMsg("Please enter branch");
			return isValid;
		}

		isValid = true;
		return isValid;
	}

	/**
	 * Shares the pins, remarks and balance checks with the other validators, then requires only a
	 * transaction number.
	 */
	private Boolean isValidateBTAndCash() {
		Boolean isValid = false;
		if (noOfPinsET.getText().toString().trim().equals("")) {
			showToastMsg("Please enter no of pins");
			return isValid;
		}

		if (remarks.getText().toString().trim().equals("")) {
			showToastMsg("Please enter remarks");
			return isValid;
		}

		if ((Integer.parseInt(noOfPins) * 1800 * Integer
				.parseInt(selectedPinSalePV)) > Double.parseDouble(availBal)) {
			showToastMsg("Insufficient balance your balance is : " + availBal);
			return isValid;
		}

		if (tranxNo.getText().toString().trim().equals("")) {
			showToastMsg("Please enter transaction no");
			return isValid;
		}
		isValid = true;
		return isValid;
	}
}
