package com.daltedex.smartdialer.telephony.commercial;

import com.google.protobuf.Internal;

/**
 * Declares no members; only ties Internal.EnumLiteMap to call_type_t.
 */
final class CallTypeEnumCallback implements Internal.EnumLiteMap<CommercialData.call_type_t> {
}
