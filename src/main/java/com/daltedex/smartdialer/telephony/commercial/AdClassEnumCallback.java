package com.daltedex.smartdialer.telephony.commercial;

import com.google.protobuf.Internal;

/**
 * Declares no members; only ties Internal.EnumLiteMap to ad_class_t.
 */
final class AdClassEnumCallback implements Internal.EnumLiteMap<CommercialData.ad_class_t> {
}
