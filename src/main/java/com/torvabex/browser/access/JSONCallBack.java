/*
 * Receives a background web request's outcome: a JSON object, a JSON array, or an error text.
 */
package com.torvabex.browser.access;

import org.json.JSONArray;
import org.json.JSONObject;

public interface JSONCallBack {
	public void getJsonResponce(JSONObject jsonObject);

	public void getJsonArrayResponce(JSONArray jsonArray);

	public void getFailledResponse(String error);
}
