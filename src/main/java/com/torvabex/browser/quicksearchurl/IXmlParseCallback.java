/*
 * Lets a background suggestion fetch tell its adapter to redraw after adding results.
 */
package com.torvabex.browser.quicksearchurl;

public interface IXmlParseCallback {
    void notifyforAdapterDataChange();
}
