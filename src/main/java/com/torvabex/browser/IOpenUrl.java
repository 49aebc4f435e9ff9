/*
 * Lets a component hand over a URL for its implementer to open.
 */
package com.torvabex.browser;

public interface IOpenUrl {

    public void openSelectedUrl(String url);

}
