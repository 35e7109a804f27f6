/*
 * Delivers a JSON object result plus a type string identifying the call.
 */
package com.norbelor.myrechargetopupfranchise.callback;

import org.json.JSONObject;

public interface ObjectResultCallback {
    void serviceObjectResult(JSONObject jsonobject, String callback_type);
}
