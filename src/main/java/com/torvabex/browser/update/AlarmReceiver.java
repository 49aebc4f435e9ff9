/*
 * Builds a request naming the block-list type and hands it to WebJSONAccess, which calls back with
 * the reply. An object reply is stored through DBHelper.addBlockURL; an array reply is ignored and
 * a failure is only logged, so in those cases this code leaves the stored list unchanged.
 */
package com.torvabex.browser.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.torvabex.browser.access.JSONCallBack;
import com.torvabex.browser.access.Url;
import com.torvabex.browser.access.WebJSONAccess;
import com.torvabex.browser.db.DBHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs on each update-interval alarm: asks the service for the block list and stores it.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		try {
			JSONObject params = new JSONObject();
			params.put("type", Url.blockWeb);
			new WebJSONAccess(new JSONCallBack() {
				@Override
				public void getJsonResponce(JSONObject jsonObject) {
					try {
						// DBHelper is given the application context, which outlives this
						// broadcast, rather than the receiver's context.
						DBHelper.getInstance(context.getApplicationContext()).open()
								.addBlockURL(jsonObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void getJsonArrayResponce(JSONArray jsonArray) {
				}

				@Override
				public void getFailledResponse(String error) {
					Log.v("Tozeno", "Block list not updated: " + error);
				}
			}).execute(params);
		} catch (JSONException e) {
			// Only building the request can throw here; when it does, nothing is sent.
			e.printStackTrace();
		}
	}
}
