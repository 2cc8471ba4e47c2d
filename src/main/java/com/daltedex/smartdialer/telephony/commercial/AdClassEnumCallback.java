package com.daltedex.smartdialer.telephony.commercial;

import com.google.protobuf.ao;

/**
 * Declares no members; only ties ao.b_2 to ad_class_t.
 */
final class AdClassEnumCallback implements ao.b_2<CommercialData.ad_class_t> {
}
