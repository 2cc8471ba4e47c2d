/*
 * Opens a classpath resource; the added leading "/" makes the path resolve from the classpath root
 * rather than from this class's package.
 */
package com.daltedex.smartdialer.sms.util;

import java.io.IOException;
import java.io.InputStream;

public class ResourceLoader {
    public static InputStream openResource(String relativePath) throws IOException {
        String fullPath = "/" + relativePath;
        return ResourceLoader.class.getResourceAsStream(fullPath);
    }
}
