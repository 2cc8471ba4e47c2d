package com.daltedex.smartdialer.supersearch;

import com.daltedex.smartdialer.model.provider.SearchItem2;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives results from the local and remote search tasks. Each method is called from the task's
 * onCompleted.
 */
public interface SearchCallback {
    void onRemoteResult(String keyword, int statusCode, int errorCode, String ref, ArrayList<SearchItem2> shopResults, ArrayList<SearchItem2> serviceResults);
    void onLocalResults(ArrayList<ArrayList<SearchItem2>> results, List<String> sectionTitles, boolean isFinal);
}
