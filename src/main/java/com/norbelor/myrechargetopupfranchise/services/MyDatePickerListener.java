/*
 * Writes a date picked in a DatePickerDialog into an EditText as a zero-padded dd/MM/yyyy string.
 */
package com.norbelor.myrechargetopupfranchise.services;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

public class MyDatePickerListener implements DatePickerDialog.OnDateSetListener 
{  

   /**
    * Static, so every instance writes to the EditText passed to the most recent constructor.
    */
   static EditText editText;
   
   public MyDatePickerListener(EditText editText)
   {
	   MyDatePickerListener.editText=editText;
   }
	
   @Override
   public void onDateSet(DatePicker view, int yy, int mm, int dd) 
   {
	   // DatePicker months are zero-based
	   int month=mm+1;
	   String month1=Integer.toString(month);
	   String day=Integer.toString(dd);
	   
	   // Pads to two digits; for example, mm=2 and dd=5 give month "03" and day "05".
	   if(month<10) 
	   {
		   month1 ="0"+month1;
	   }
	   
	   if(dd<10) 
	   {
		   day ="0"+day;
	   }    
	   editText.setText(day+"/"+ month1+"/"+yy);
   }
}
