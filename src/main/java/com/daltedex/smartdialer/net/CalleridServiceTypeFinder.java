package com.daltedex.smartdialer.net;

import com.google.protobuf.Internal;

/**
 * Lets protobuf map a wire number back to a Service_Type constant.
 */
final class CalleridServiceTypeFinder implements Internal.EnumLiteMap<Callerid.Callerid_Request.Service_Type> {
    @Override
    public Callerid.Callerid_Request.Service_Type findValueByNumber(int number) {
        return Callerid.Callerid_Request.Service_Type.valueOf(number);
    }
}
