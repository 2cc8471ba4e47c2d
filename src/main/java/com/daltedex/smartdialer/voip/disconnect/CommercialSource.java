/*
 * Empty marker interface that CommercialResourceManager implements; it declares nothing.
 */
package com.daltedex.smartdialer.voip.disconnect;

public interface CommercialSource {}
