package com.daltedex.smartdialer.telephony.commercial;

import com.google.protobuf.ao;

/**
 * Declares no members; only ties ao.b_2 to call_type_t.
 */
final class CallTypeEnumCallback implements ao.b_2<CommercialData.call_type_t> {
}
