package com.daltedex.smartdialer.net;

import com.google.protobuf.Internal;

/**
 * Lets protobuf map a wire number back to a Req_Type constant.
 */
final class CalleridReqTypeFinder implements Internal.EnumLiteMap<Callerid.Req_Type> {
    @Override
    public Callerid.Req_Type findValueByNumber(int number) {
        return Callerid.Req_Type.valueOf(number);
    }
}
