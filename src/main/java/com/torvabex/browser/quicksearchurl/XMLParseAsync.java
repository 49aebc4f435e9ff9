/*
 * Fetches search suggestions for a typed string in the background and appends them to a list the
 * caller owns, then signals the caller through IXmlParseCallback. The query URL is built once in
 * the constructor. Each performInputSearch call starts a fresh task, since an AsyncTask instance
 * runs only once.
 */
package com.torvabex.browser.quicksearchurl;

import android.net.Uri;
import android.os.AsyncTask;

import com.torvabex.browser.blockunblockurl.UrlObject;

import java.util.ArrayList;

public class XMLParseAsync {
    private ArrayList<SearchText> _searchTextList;
    private ArrayList<UrlObject> tempUrlObjects;
    private IXmlParseCallback iXmlParseCallback;
    /**
     * The endpoint prefix comes from the browser.suggest.url system property, with a built-in
     * default when that property is unset.
     */
    private String url = System.getProperty("browser.suggest.url", "https://google.com/complete/search?output=toolbar&q=");
    private String searchUrl;

    public XMLParseAsync(ArrayList<UrlObject> tempUrlObjects, String searchText, IXmlParseCallback iXmlParseCallback) {
        this.tempUrlObjects = tempUrlObjects;
        // The text is percent-encoded before it is appended, so spaces or "&" cannot split the
        // query string.
        this.searchUrl = url + Uri.encode(searchText);
        this.iXmlParseCallback = iXmlParseCallback;
    }

    public void performInputSearch() {
        new XMLDataParsingAsync().execute();
    }

    private class XMLDataParsingAsync extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... params) {

            XmlPullParserHandler parser = new XmlPullParserHandler();
            // Network access and parsing run off the main thread, and the result is kept in a
            // field for onPostExecute.
            _searchTextList = parser.parse(searchUrl);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // This runs on the main thread, so adding to the adapter's list and then notifying
            // does not race with drawing.
            for (SearchText searchText : _searchTextList) {
                UrlObject urlObject = new UrlObject();
                urlObject.set_url(searchText.getName());
                tempUrlObjects.add(urlObject);
            }
            iXmlParseCallback.notifyforAdapterDataChange();

        }
    }
}
