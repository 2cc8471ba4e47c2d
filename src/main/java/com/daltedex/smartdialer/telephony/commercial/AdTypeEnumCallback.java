package com.daltedex.smartdialer.telephony.commercial;

import com.google.protobuf.ao;

/**
 * Declares no members; only ties ao.b_2 to ad_type_t.
 */
final class AdTypeEnumCallback implements ao.b_2<CommercialData.ad_type_t> {
}
