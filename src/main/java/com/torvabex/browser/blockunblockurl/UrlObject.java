package com.torvabex.browser.blockunblockurl;

/**
 * A url or keyword with its id, as text.
 */
public class UrlObject {
	private String _url;
	private String _UrlId;

	public String get_url() {
		return _url;
	}

	public void set_url(String _url) {
		this._url = _url;
	}

	public String get_UrlId() {
		return _UrlId;
	}

	public void set_UrlId(String _UrlId) {
		this._UrlId = _UrlId;
	}
}
