package com.daltedex.smartdialer.net;

import com.google.protobuf.Internal;

/**
 * Lets protobuf map a wire number back to a Recommendation type constant.
 */
final class CalleridRecommendationTypeFinder implements Internal.EnumLiteMap<Callerid.Recommendation.Type> {
    @Override
    public Callerid.Recommendation.Type findValueByNumber(int number) {
        return Callerid.Recommendation.Type.valueOf(number);
    }
}
