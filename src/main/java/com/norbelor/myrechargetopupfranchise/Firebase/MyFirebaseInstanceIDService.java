/*
 * Fetches the current Firebase instance ID token whenever the platform reports a refresh, and
 * writes it to the debug log; the token is not stored or sent anywhere in this code.
 */
package com.norbelor.myrechargetopupfranchise.Firebase;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {
    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {

        //Getting registration token
        try{
            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
            Log.d(TAG, "Refreshed token: " + refreshedToken);

            //Displaying token on logcat
        }
        catch(Exception e)
        {
            // A failure while fetching is logged rather than rethrown, so the callback still
            // returns normally.
            Log.e("test", "Failed to complete token refresh", e);
        }

    }
}
