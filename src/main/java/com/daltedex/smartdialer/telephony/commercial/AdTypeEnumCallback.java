package com.daltedex.smartdialer.telephony.commercial;

import com.google.protobuf.Internal;

/**
 * Declares no members; only ties Internal.EnumLiteMap to ad_type_t.
 */
final class AdTypeEnumCallback implements Internal.EnumLiteMap<CommercialData.ad_type_t> {
}
