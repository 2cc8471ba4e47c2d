/*
 * Receives the file descriptor from protobuf, stores it in the static CommercialData field, and
 * adds no extension registry because it returns null.
 */
package com.daltedex.smartdialer.telephony.commercial;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;

final class DescriptorAssigner implements Descriptors.FileDescriptor.InternalDescriptorAssigner {
    @Override
    public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor descriptor) {
        CommercialData.fileDescriptor = descriptor;
        return null;
    }
}
