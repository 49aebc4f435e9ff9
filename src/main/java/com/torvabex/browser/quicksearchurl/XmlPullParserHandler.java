/*
 * Fetches XML over HTTP and walks it with a pull parser, collecting the data attribute of each
 * suggestion start tag as a SearchText.
 */
package com.torvabex.browser.quicksearchurl;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Reads search suggestions from toolbar XML: the data attribute of every suggestion element.
 */
public class XmlPullParserHandler {

    /**
     * Fetches the url and returns its suggestions in document order, or an empty list on any
     * failure.
     */
    public ArrayList<SearchText> parse(String url) {
        ArrayList<SearchText> searchTexts = new ArrayList<SearchText>();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            try {
                XmlPullParser parser = Xml.newPullParser();
                // A null encoding lets the parser work out the encoding from the XML declaration
                // or the stream's first bytes.
                parser.setInput(in, null);
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    // Only start tags count, at any depth; a suggestion without a data attribute
                    // adds a SearchText whose name is null.
                    if (eventType == XmlPullParser.START_TAG && "suggestion".equals(parser.getName())) {
                        searchTexts.add(new SearchText(parser.getAttributeValue(null, "data")));
                    }
                    eventType = parser.next();
                }
            } finally {
                // Closing in finally releases the stream even when parsing throws.
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Clearing drops suggestions read before the failure, so a broken document yields an
            // empty list rather than a partial one.
            searchTexts.clear();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            searchTexts.clear();
        }
        return searchTexts;
    }
}
