package com.daltedex.smartdialer.telephony.commercial;

import com.google.protobuf.ao;

/**
 * Declares no members; only ties ao.b_2 to dialer_type_t.
 */
final class DialerTypeEnumCallback implements ao.b_2<CommercialData.dialer_type_t> {
}
