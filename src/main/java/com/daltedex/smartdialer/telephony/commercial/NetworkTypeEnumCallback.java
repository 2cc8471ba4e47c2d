package com.daltedex.smartdialer.telephony.commercial;

import com.google.protobuf.ao;

/**
 * Declares no members; only ties ao.b_2 to network_type_t.
 */
final class NetworkTypeEnumCallback implements ao.b_2<CommercialData.network_type_t> {
}
