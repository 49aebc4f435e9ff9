/*
 * Sets up crash reporting when the app process starts: Crashlytics through Fabric, and ACRA with a
 * custom sender. The annotation limits ACRA reports to the version, Android build, package, report
 * id and stack trace fields. Each report is turned to text, Base64-encoded and posted as a JSON
 * request through WebJSONAccess, whose reply is only logged by the shared callback.
 */
package com.torvabex.browser;

import android.app.Application;
import android.util.Base64;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.torvabex.browser.access.JSONCallBack;
import com.torvabex.browser.access.WebJSONAccess;

import io.fabric.sdk.android.Fabric;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.acra.ReportField;
import org.acra.annotation.ReportsCrashes;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ReportsCrashes(customReportContent = {ReportField.APP_VERSION_CODE,ReportField.APP_VERSION_NAME, ReportField.ANDROID_VERSION,ReportField.PACKAGE_NAME, ReportField.REPORT_ID, ReportField.BUILD, ReportField.STACK_TRACE}, formKey = "", resToastText = R.string.crash_toast_text)

public class TozenoApplication extends  Application{
    JSONCallBack callback  = new JSONCallBack() {
        @Override
        public void getJsonResponce(JSONObject jsonObject) {

            Log.v("Tozeno","response json===="+jsonObject);
        }

        @Override
        public void getJsonArrayResponce(JSONArray jsonArr) {

        }

        @Override
        public void getFailledResponse(String response) {

        }
    };
    @Override
    public void onCreate() {
        super.onCreate();
       Fabric.with(this, new Crashlytics());
        // Init comes first so the error reporter exists when the sender is set below.
        ACRA.init(this);

        ErrorReporter reporter = ACRA.getErrorReporter();
        reporter.setReportSender(new ReportSender() {
            @Override
            public void send(CrashReportData report) throws ReportSenderException {

                reportCrash(report);
            }
        });

    }


    private void reportCrash(CrashReportData report){

        try{
            JSONObject params = new JSONObject();
            String crash = report.toString();
            byte[] data = crash.getBytes();
            // Base64.DEFAULT wraps long output with line breaks, so the crashText value spans
            // several lines.
            String base64 = Base64.encodeToString(data, Base64.DEFAULT);
            params.put("crashText",base64);
            params.put("type","update_crash_report");

            Log.v("Crash report","report ==="+params);
            WebJSONAccess json = new WebJSONAccess(callback);
            // The result reaches callback, which logs only an object response and ignores array
            // and failure responses.
            json.execute(params);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
