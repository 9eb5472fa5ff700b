/*
 * Stand-in for the Baidu map search SDK (a map service), not the real library: written from this
 * app's calls only.
 */
package com.baidu.mapapi.search.sug;

/**
 * What to suggest for: a keyword and its city.
 */
public class SuggestionSearchOption {
	String keyword;

	public SuggestionSearchOption keyword(String keyword) {
		this.keyword = keyword;
		return this;
	}

	/**
	 * Ignored here, whereas the Baidu option limits suggestions to the city.
	 */
	public SuggestionSearchOption city(String city) {
		return this;
	}
}
