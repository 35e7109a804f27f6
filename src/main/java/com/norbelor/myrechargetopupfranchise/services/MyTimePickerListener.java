/*
 * Writes a time picked in a TimePickerDialog into an EditText as a zero-padded HH:mm string.
 */
package com.norbelor.myrechargetopupfranchise.services;

import android.app.TimePickerDialog;
import android.widget.EditText;
import android.widget.TimePicker;

public class MyTimePickerListener implements TimePickerDialog.OnTimeSetListener
{

	   /**
	    * Static, so every instance writes to the EditText given to the most recently built
	    * listener.
	    */
	   static EditText editText;
	   
	   public MyTimePickerListener(EditText editText)
	   {
		   MyTimePickerListener.editText=editText;
	   }
	   
		@Override
	    public void onTimeSet(TimePicker view, int hourOfDay, int minute) 
	    {
	    	
			String hour=String.valueOf(hourOfDay);
			String min=String.valueOf(minute);
			
			// For example, hourOfDay=9 and minute=7 give "09:07"; the hour stays in 24-hour form.
			if(hourOfDay<10)
			{
				hour="0"+hour;
			}
			
			if(minute<10)
			{
				min="0"+min;
			}
			editText.setText(hour+":"+min);
	    }
}
