/*
 * Callback receiving results as a map from each key to its list of strings.
 */
package com.daltedex.smartdialer.touchlife;

import java.util.HashMap;
import java.util.List;

public interface ResultCallback {
	void onResult(HashMap<String, List<String>> results);
}
