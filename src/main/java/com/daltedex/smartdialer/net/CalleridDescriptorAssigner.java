package com.daltedex.smartdialer.net;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;

/**
 * Protobuf calls this once the file descriptor is built, to store it in Callerid.descriptor.
 */
final class CalleridDescriptorAssigner implements Descriptors.FileDescriptor.InternalDescriptorAssigner {
    @Override
    public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
        Callerid.descriptor = root;
        // Null means no extension registry is needed for this file's descriptor.
        return null;
    }
}
