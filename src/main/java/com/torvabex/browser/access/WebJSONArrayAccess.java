/*
 * Same flow as the object task, but the reply is parsed as a JSON array: the first argument is
 * posted to the endpoint in the background and onPostExecute reports the array or a failure.
 */
package com.torvabex.browser.access;

import android.os.AsyncTask;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebJSONArrayAccess extends AsyncTask<JSONObject, JSONArray, JSONArray> {

    JSONCallBack callBack;
    private Spinner spinner;

    public WebJSONArrayAccess(JSONCallBack jsonCaller) {

        this.callBack = jsonCaller;
    }

    public WebJSONArrayAccess(JSONCallBack jsonCaller, Spinner spinner) {

        this.callBack = jsonCaller;
        this.spinner = spinner;
    }

    @Override
    protected JSONArray doInBackground(JSONObject... obj) {
        JSONParser jsonParser = new JSONParser();
        return jsonParser.getJSONArrayFromUrl(Url.url, obj[0]);
    }

    @Override
    protected void onPostExecute(JSONArray jsonArray) {
        super.onPostExecute(jsonArray);
        if (jsonArray != null) {
            callBack.getJsonArrayResponce(jsonArray);
        } else {
            // Any null parse result reaches the callback as the fixed text NoData, so callers
            // cannot tell its causes apart.
            callBack.getFailledResponse("NoData");
        }

    }
}
