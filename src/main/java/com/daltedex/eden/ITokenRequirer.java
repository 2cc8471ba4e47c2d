package com.daltedex.eden;

/**
 * Receives what the activation service answers.
 */
public interface ITokenRequirer {
    void onTokenAvailable(String token);

    void onRecommendAvailable(String recommendChannel);

    void onActivateResult(boolean activated);
}
