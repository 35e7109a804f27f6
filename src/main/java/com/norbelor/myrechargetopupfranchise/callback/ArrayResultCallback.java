/*
 * Delivers a JSON array result plus a type string identifying the call.
 */
package com.norbelor.myrechargetopupfranchise.callback;

import org.json.JSONArray;

public interface ArrayResultCallback {
    void serviceArrayResult(JSONArray jsonarray, String callback_type);
}
