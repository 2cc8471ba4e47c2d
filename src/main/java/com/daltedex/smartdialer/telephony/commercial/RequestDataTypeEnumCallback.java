package com.daltedex.smartdialer.telephony.commercial;

import com.google.protobuf.ao;

/**
 * Declares no members; only ties ao.b_2 to request_data_type_t.
 */
final class RequestDataTypeEnumCallback implements ao.b_2<CommercialData.request_data_type_t> {
}
