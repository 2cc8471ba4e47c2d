package com.daltedex.smartdialer.telephony.commercial;

import com.google.protobuf.Internal;

/**
 * Declares no members; only ties Internal.EnumLiteMap to dialer_type_t.
 */
final class DialerTypeEnumCallback implements Internal.EnumLiteMap<CommercialData.dialer_type_t> {
}
