/*
 * Dashboard grid that turns each tapped cell's label into a navigation choice. Icons and labels
 * come from two parallel lists whose order must match cell by cell, and the label text itself is
 * the switch key. Most entries open another screen directly. Services and Notifications first post
 * the session credentials to a service and open their screen only from the reply, which
 * serviceObjectResult routes by method name. Logout and the back key share one confirmation dialog
 * that finishes this screen.
 */
package com.norbelor.myrechargetopupfranchise;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.norbelor.myrechargetopupfranchise.adapters.MainMenuAdapter;
import com.norbelor.myrechargetopupfranchise.callback.ObjectResultCallback;
import com.norbelor.myrechargetopupfranchise.services.ObjectResultPostService;
import com.norbelor.myrechargetopupfranchise.utils.ConnectionDetector;
import com.norbelor.myrechargetopupfranchise.utils.Constants;
import com.norbelor.myrechargetopupfranchise.utils.SessionManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MainMenu extends MyRechargeActivity implements AdapterView.OnItemClickListener, ObjectResultCallback {

	private GridView gridView;

	/**
	 * Index i here pairs with index i of getGridTextList; adding or reordering one list without
	 * the other mislabels cells.
	 */
	public ArrayList<Integer> getGridIconsList() {
		ArrayList<Integer> gridIconsList = new ArrayList<Integer>();
		gridIconsList.add(R.drawable.ic_changepwd);
		gridIconsList.add(R.drawable.ic_summary);
		gridIconsList.add(R.drawable.ic_wallet);
		gridIconsList.add(R.drawable.ic_request);
		gridIconsList.add(R.drawable.ic_services);
		gridIconsList.add(R.drawable.ic_notifications);
		gridIconsList.add(R.drawable.ic_add_pinpoint);
		gridIconsList.add(R.drawable.ic_logout);
		return gridIconsList;
	}

	/**
	 * These strings double as the case labels in startSelectedActivity, so a label changed here
	 * but not in the switch makes its cell do nothing.
	 */
	public ArrayList<String> getGridTextList() {
		ArrayList<String> gridTextList = new ArrayList<String>();
		gridTextList.add("Change Password");
		gridTextList.add("Summary");
		gridTextList.add("Wallet");
		gridTextList.add("Request");
		gridTextList.add("Services");
		gridTextList.add("Notifications");
		gridTextList.add("Add Pin Point");
		gridTextList.add("Logout");
		return gridTextList;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainmenu);
		initWidgets();
		setGridItemsToAdapter();
		setListenersToWidgets();
	}

	private void initWidgets() {
		gridView = (GridView) findViewById(R.id.dashboard_grid);
	}

	private void setListenersToWidgets() {
		gridView.setOnItemClickListener(this);
	}

	private void setGridItemsToAdapter() {
		MainMenuAdapter adapter = new MainMenuAdapter(MainMenu.this, getGridIconsList(), getGridTextList());
		gridView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Relies on each cell of the adapter's layout holding a TextView with id grid_text.
		String actionName = ((TextView) view.findViewById(R.id.grid_text)).getText().toString();
		startSelectedActivity(actionName);
	}

	private void startSelectedActivity(String actionName) {
		SessionManager manager = new SessionManager(MainMenu.this);
		switch (actionName) {
		case "Change Password":
			startActivity(new Intent(MainMenu.this, ChangePassword.class));
			break;
		case "Summary":
			startActivity(new Intent(MainMenu.this, Summary.class));
			break;
		case "Wallet":
			startActivity(new Intent(MainMenu.this, Wallet.class));
			break;
		case "Request":
			startActivity(new Intent(MainMenu.this, Request.class));
			break;
		// No screen opens yet; RetailerServices is started from the reply in serviceObjectResult.
		case "Services":
			try {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("FID", manager.getUserId());
				jsonObj.put("PWD", manager.getPassword());
				callObjectResultWebservice(jsonObj, "FreeRechargeMobilechangeStatus");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case "Notifications":
			try {
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("FID", manager.getUserId());
				jsonObj.put("PWD", manager.getPassword());
				callObjectResultWebservice(jsonObj, "GetNotification");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case "Add Pin Point":
			startActivity(new Intent(MainMenu.this, AddPinPoint.class));
			break;
		// Confirming finishes only this activity.
		case "Logout":
			DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			};
			showConfirmDialog(clickListener);
			break;
		}
	}

	public void showConfirmDialog(DialogInterface.OnClickListener listener) {
		// Not cancelable, so the user must pick Yes or No; the null No listener just dismisses the
		// dialog.
		new AlertDialog.Builder(this).setMessage("Are You Sure You Want to Logout?").setCancelable(false)
				.setPositiveButton(android.R.string.yes, listener).setNegativeButton(android.R.string.no, null).show();
	}

	private void callObjectResultWebservice(JSONObject jsonObj, String serviceMethod) {
		if (ConnectionDetector.isConnected(MainMenu.this)) {
			new ObjectResultPostService(MainMenu.this, serviceMethod, this).execute(jsonObj);
		} else {
			showToastMsg(Constants.NoInternet);
		}
	}

	@Override
	public void serviceObjectResult(JSONObject result, String methodName) {
		// methodName is the name passed to callObjectResultWebservice, so each reply is matched to
		// the tap that sent it.
		if (methodName.equals("FreeRechargeMobilechangeStatus")) {
			try {
				Intent intent = new Intent(MainMenu.this, RetailerServices.class);
				// Both status values are forwarded as string extras. If either key is missing, the
				// server's message, or a fixed fallback text, is shown instead.
				intent.putExtra("FREESTS", result.getString("FREESTS"));
				intent.putExtra("MOBILESTS", result.getString("MOBILESTS"));
				startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
				showToastMsg(result.optString(Constants.message, "Invalid response from server"));
			}

		} else if (methodName.equals("GetNotification")) {
			try {
				String msg = result.getString("MSG");
				String message = result.getString("MESSAGE");

				if (msg.equals("SUCCESS")) {
					Intent intent = new Intent(MainMenu.this, NotificationSetting.class);
					// On SUCCESS the whole reply goes on as a JSON string under the notifresult
					// extra.
					intent.putExtra("notifresult", result.toString());
					startActivity(intent);
				} else {
					showToastMsg(message);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		};
		showConfirmDialog(clickListener);
	}

}
