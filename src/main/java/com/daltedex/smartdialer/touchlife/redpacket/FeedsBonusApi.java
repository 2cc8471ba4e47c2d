/*
 * Retrofit description of the two reward endpoints, each returning an RxJava Observable. One asks
 * whether a reward exists for an event, and the other claims it using values taken from that
 * answer.
 */
package com.daltedex.smartdialer.touchlife.redpacket;

import com.daltedex.smartdialer.bean.QueryFeedsBonus;
import com.daltedex.smartdialer.bean.SendFeedsBonus;

import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public interface FeedsBonusApi {
    @GET("reward_query?")
    Observable<QueryFeedsBonus> queryBonus(
            @Query("_token") String _token,
            @Query("event_name") String event_name);


    /**
     * FeedsRedPacket.sendBonus copies s, reward_id, ts, amount and reward_type from the stored
     * query answer.
     */
    @GET("reward_send?")
    Observable<SendFeedsBonus> sendBonus(
            @Query("_token") String _token,
            @Query("s") String s,
            @Query("reward_id") String reward_id,
            @Query("ts") String ts,
            @Query("amount") String amount,
            @Query("event_name") String event_name,
            @Query("reward_type") String reward_type);
}
