/*
 * Sends one JSON request to the service endpoint off the UI thread through JSONParser, then hands
 * the parsed object, or a failure, to the callback on the UI thread.
 */
package com.torvabex.browser.access;

import android.os.AsyncTask;

import org.json.JSONObject;

public class WebJSONAccess extends AsyncTask<JSONObject, JSONObject, JSONObject> {

    JSONCallBack callBack;

    public WebJSONAccess(JSONCallBack jsonCaller) {

        this.callBack = jsonCaller;
    }

    @Override
    protected JSONObject doInBackground(JSONObject... obj) {
        JSONParser jsonParser = new JSONParser();
        // execute needs at least one argument; only the first is sent.
        return jsonParser.getJSONFromUrl(Url.url, obj[0]);
    }

    @Override
    protected void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);
        if (jsonObject != null) {
            callBack.getJsonResponce(jsonObject);
        } else {
            callBack.getFailledResponse("NoData");
        }

    }
}
