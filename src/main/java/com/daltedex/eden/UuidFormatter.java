package com.daltedex.eden;

final class UuidFormatter {

  /**
   * Formats the MD5 of the concatenated values as a UUID-style string.
   */
  static String buildUuid(String appName, String manufactory, String version, String appVersion) {
    // 8-4-4-4-12 format
    String uuid = EdenActivator.md5(appName + manufactory + version + appVersion);
    // Needs the full 32-char MD5 and throws if md5 returned null. For example, the digest
    // "0123456789abcdef0123456789abcdef" becomes "01234567-89ab-cdef-0123-456789abcdef".
    return uuid.substring(0, 8)
         + "-" + uuid.substring(8, 12)
         + "-" + uuid.substring(12, 16)
         + "-" + uuid.substring(16, 20)
         + "-" + uuid.substring(20, 32);
  }
}
