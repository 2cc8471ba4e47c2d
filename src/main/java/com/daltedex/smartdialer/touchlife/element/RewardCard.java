/*
 * Parses a reward card from JSON and exposes its reward entries by index. fromJson returns null
 * unless title and iconLink are non-empty and both a link object and a rewards array are present.
 * The getters then read type and amount from the private RewardItem list.
 */
package com.daltedex.smartdialer.touchlife.element;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardCard
{

    public String title;

    private static class RewardItem
    {
        public String type;
        public int amount;

        public RewardItem( String type, int amount)
        {
            this.type = type;
            this.amount = amount;
        }
    }

    public WebLinkConfig link;
    public String iconLink;
    public ArrayList<RewardItem> rewards;

    public RewardCard(String title, WebLinkConfig link, String iconLink,
                      ArrayList<RewardItem> rewards)
    {
        super();
        this.title = title;
        this.link = link;
        this.iconLink = iconLink;
        this.rewards = rewards;
    }

    /**
     * Returns null for any index outside 0 to size minus 1, and also when rewards is null, since
     * instanceof is false for null.
     */
    public String getRewardTypeAt(int index)
    {
        if (rewards instanceof ArrayList && index >= 0 && index < rewards.size()) {
            return rewards.get(index).type;
        }
        return null;
    }

    /**
     * Uses -1 as the out-of-range result, so a stored amount of -1 looks the same as a bad index.
     */
    public int getRewardAmountAt(int index)
    {
        if (rewards instanceof ArrayList && index >= 0 && index < rewards.size()) {
            return rewards.get(index).amount;
        }
        return -1;
    }

    public static RewardCard fromJson(JSONObject jsonObject)
    {
        if (jsonObject == null) {
            return null;
        }

        String title, iconLink;

        title = jsonObject.optString( "title");
        iconLink = jsonObject.optString("iconLink");
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(iconLink)) {
            return null;
        }

        JSONObject linkJson = jsonObject.optJSONObject("link");
        if (linkJson == null) {
            return null;
        }

        WebLinkConfig link = WebLinkConfig.parse(linkJson);
        JSONArray rewardsJson = jsonObject.optJSONArray("rewards");
        if (rewardsJson == null) {
            return null;
        }

        String type;
        int amount;
        ArrayList<RewardItem> rewards = new ArrayList<>();
        int size = rewardsJson.length();
        // Entries that are not JSON objects are skipped, so indexes follow only the kept entries.
        // For example, [{...}, 5, {...}] yields two rewards at indexes 0 and 1. A missing type
        // gives "" and a missing amount gives 0.
        for (int i = 0; i < size; i++) {
            JSONObject rewardJson = rewardsJson.optJSONObject(i);
            if (rewardJson == null) {
                continue;
            }
            type = rewardJson.optString("type");
            amount = rewardJson.optInt("amount");

            rewards.add(new RewardItem(type, amount));
        }

        return new RewardCard(title, link, iconLink, rewards);
    }
}
