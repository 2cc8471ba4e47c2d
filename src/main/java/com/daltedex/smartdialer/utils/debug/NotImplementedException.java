package com.daltedex.smartdialer.utils.debug;

/**
 * Thrown by an operation that the class does not support.
 */
public class NotImplementedException extends RuntimeException {
}
