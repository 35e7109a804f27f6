/*
 * Keeps the login session in the private "loginPrefs" SharedPreferences file. One editor is
 * created in the constructor and reused by every setter, each of which commits at once; getters
 * read the file directly and return fixed defaults when a key is absent.
 */
package com.norbelor.myrechargetopupfranchise.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager
{
	SharedPreferences loginPrefs;
	SharedPreferences.Editor loginEditor;
	Context context;
	
	public SessionManager(Context context) 
	{
		this.context=context;
		
		loginPrefs=context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
		loginEditor=loginPrefs.edit();
		// Commits an empty edit, which writes nothing new.
		loginEditor.commit();
	}
	
	/** Create login session */
	public void storeLoginData(String userId,String pwd,Boolean isUserReg,String francName)
	{
		loginEditor.putString("userId", userId);
		loginEditor.putString("pwd", pwd);
		loginEditor.putBoolean("isUserReg",isUserReg);
		loginEditor.putString("francName", francName);
		loginEditor.commit();
	}
			
	public void setChatUserStatus(String res)
	{
		loginEditor.putString("chatUserId", res);
		loginEditor.commit();
	}
	
	public String getChatUserStatus()
	{
		// Defaults to an empty string, unlike the other string getters, which default to null.
		return loginPrefs.getString("chatUserId","");
	}

	public String getUserId()
	{
		return loginPrefs.getString("userId", null);
	}
	
	public String getPassword()
	{
		return loginPrefs.getString("pwd", null);
	}

	public boolean isUserReg()
	{
		// False until storeLoginData has saved a value.
		return loginPrefs.getBoolean("isUserReg", false);
	}
	
	public String getFrancName()
	{
		return loginPrefs.getString("francName", null);
	}
	
}
