/*
 * Stand-in for the Baidu map search SDK (a map service), not the real library: written from this
 * app's calls only.
 */
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

/**
 * The suggestions for a keyword; an empty list comes with error RESULT_NOT_FOUND.
 */
public class SuggestionResult extends SearchResult {

	/**
	 * One suggestion: the place name (key), its district, and its point.
	 */
	public static class SuggestionInfo {
		public String key;
		public String district;
		public LatLng pt;
	}

	private List<SuggestionInfo> suggestions;

	SuggestionResult(List<SuggestionInfo> suggestions) {
		this.suggestions = suggestions;
		if (suggestions.isEmpty()) {
			error = ERRORNO.RESULT_NOT_FOUND;
		}
	}

	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions;
	}
}
