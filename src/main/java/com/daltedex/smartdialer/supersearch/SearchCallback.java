/*
 * Receives search outcomes: remote results with a status code, error code and next-page ref, and
 * local results as titled sections with an isFinal flag.
 */
package com.daltedex.smartdialer.supersearch;

import com.daltedex.smartdialer.model.provider.SearchResultItem;

import java.util.ArrayList;
import java.util.List;

public interface SearchCallback {
    void onRemoteResult(String keyword, int statusCode, int errorCode, String ref, ArrayList<SearchResultItem> shopResults, ArrayList<SearchResultItem> serviceResults);
    void onLocalResults(ArrayList<ArrayList<SearchResultItem>> results, List<String> sectionTitles, boolean isFinal);
}
