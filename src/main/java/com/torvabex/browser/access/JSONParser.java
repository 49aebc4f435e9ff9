/*
 * Sends a JSON object as the body of a POST and turns the reply text into a JSONObject or a
 * JSONArray. Both public methods go through post, which writes the body as UTF-8, reads the whole
 * reply into memory and decodes it as UTF-8; the caller picks the method that matches the reply's
 * top-level shape. Network failures, HTTP error statuses and parse failures are printed and come
 * back as null, so callers must check for null.
 */
package com.torvabex.browser.access;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts a JSON object to a url and parses the reply. Any failure gives null.
 */
public class JSONParser {

    public JSONObject getJSONFromUrl(String url, JSONObject params) {
        try {
            // A reply whose top level is an array throws JSONException here and gives null.
            return new JSONObject(post(url, params));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public JSONArray getJSONArrayFromUrl(String url, JSONObject params) {
        try {
            return new JSONArray(post(url, params));
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private String post(String url, JSONObject params) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // Both waits are 15 seconds; running past either throws an IOException subclass, which the
        // callers turn into null.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        OutputStream out = connection.getOutputStream();
        out.write(params.toString().getBytes("UTF-8"));
        out.close();

        InputStream in = connection.getInputStream();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        // read returns -1 only at end of stream; each pass copies just the bytes read, so a short
        // last read adds no stale bytes from the buffer.
        while ((read = in.read(buffer)) != -1) {
            reply.write(buffer, 0, read);
        }
        in.close();
        return reply.toString("UTF-8");
    }
}
