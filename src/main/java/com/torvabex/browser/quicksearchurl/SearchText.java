/*
 * Holds the text of one search suggestion, set once when built and read back through getName.
 */
package com.torvabex.browser.quicksearchurl;

/**
 * One search suggestion.
 */
public class SearchText {
    private String name;

    public SearchText(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
