/*
 * Stand-in for the Baidu map search SDK (a map service), not the real library: written from this
 * app's calls only.
 */
package com.baidu.mapapi.search.core;

/**
 * Base of the search results: error says whether the search found something.
 */
public class SearchResult {

	/**
	 * Only two codes exist here, whereas the Baidu enum has more, such as network errors.
	 */
	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
