package com.daltedex.smartdialer.touchlife.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.daltedex.smartdialer.touchlife.AdCard;
import com.daltedex.smartdialer.touchlife.AdReward;
import com.daltedex.smartdialer.touchlife.banner.BitmapCache;
import com.daltedex.smartdialer.touchlife.http.HttpHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the lock screen's ad cards (pictures fetched and blurred as each card is built) and
 * hands them to the flipper; the first card's rewards are what unlocking earns.
 */
class LoadDataTask extends AsyncTask<Void, Void, List<AdCard>> {
    static final String URL = "https://ws2.api.example/ad/screen_lock";

    final ScreenLockActivity activity;
    final float density;

    LoadDataTask(ScreenLockActivity activity) {
        this.activity = activity;
        this.density = activity.getResources().getDisplayMetrics().density;
    }

    @Override
    protected List<AdCard> doInBackground(Void... params) {
        List<AdCard> cards = new ArrayList<AdCard>();
        String response = HttpHelper.fetchLastLine(BitmapCache.appendParams(URL, BitmapCache.getCommonParams()), true);
        if (TextUtils.isEmpty(response)) {
            return cards;
        }
        try {
            JSONArray ads = new JSONObject(response).optJSONArray("ads");
            for (int i = 0; ads != null && i < ads.length(); i++) {
                JSONObject ad = ads.optJSONObject(i);
                if (ad != null) {
                    AdCard card = new AdCard(ad, density);
                    if (card.valid) {
                        cards.add(card);
                    }
                }
            }
        } catch (JSONException e) {
            // an unreadable answer shows no cards
        }
        return cards;
    }

    @Override
    protected void onPostExecute(List<AdCard> cards) {
        if (activity.isFinishing() || cards.isEmpty()) {
            return;
        }
        activity.flipperController.setCards(cards);
        ArrayList<AdReward> rewards = cards.get(0).rewards;
        if (rewards != null && !rewards.isEmpty()) {
            StringBuilder text = new StringBuilder();
            for (AdReward reward : rewards) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(reward.text);
            }
            activity.unlockReward = text.toString();
        }
    }
}
