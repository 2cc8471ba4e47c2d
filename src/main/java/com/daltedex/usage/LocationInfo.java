package com.daltedex.usage;

/**
 * The location part of the usage records, handed to the location classes that share it.
 */
final class LocationInfo {
}
