/*
 * Listener callbacks reporting a status id, a highlight item at an index, a load configuration, a
 * string key-value pair, and a list of reward cards.
 */
package com.daltedex.smartdialer.touchlife;

import com.daltedex.smartdialer.touchlife.element.HighlightInfo;
import com.daltedex.smartdialer.touchlife.element.LoadConfig;
import com.daltedex.smartdialer.touchlife.element.RewardCard;

import java.util.ArrayList;

public interface TouchLifeListener {

	void onStatus(int onStatusId);
	void onItemLoaded(int index, HighlightInfo highlightInfo);
	void onElement(LoadConfig loadConfig);
	void onPair(String key, String value);
    void onElements(ArrayList<RewardCard> rewards);

}
