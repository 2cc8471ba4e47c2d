package com.daltedex.smartdialer.telephony.commercial;

import com.google.protobuf.Internal;

/**
 * Declares no members; only ties Internal.EnumLiteMap to request_data_type_t.
 */
final class RequestDataTypeEnumCallback implements Internal.EnumLiteMap<CommercialData.request_data_type_t> {
}
