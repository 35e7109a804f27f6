/*
 * Shows a simple modal alert with a title, a message, an optional success or failure icon and an
 * OK button that just closes it.
 */
package com.norbelor.myrechargetopupfranchise.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.norbelor.myrechargetopupfranchise.R;

public class AlertDialogManager 
{
	public void showAlertDialog(Context context, String title, String message,Boolean status)
	{
		AlertDialog alertDialog=new AlertDialog.Builder(context).create();

		alertDialog.setTitle(title);

		alertDialog.setMessage(message);

		// A null status shows no icon; true picks the success drawable and false the fail
		// drawable.
		if(status!=null)
		{
			alertDialog.setIcon((status)?R.drawable.success:R.drawable.fail);
		}

		// The listener is empty because clicking an AlertDialog button already dismisses the
		// dialog.
		alertDialog.setButton("OK", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{

			}
		});

		alertDialog.show();
	}
}
