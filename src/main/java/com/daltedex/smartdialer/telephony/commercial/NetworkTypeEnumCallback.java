package com.daltedex.smartdialer.telephony.commercial;

import com.google.protobuf.Internal;

/**
 * Declares no members; only ties Internal.EnumLiteMap to network_type_t.
 */
final class NetworkTypeEnumCallback implements Internal.EnumLiteMap<CommercialData.network_type_t> {
}
