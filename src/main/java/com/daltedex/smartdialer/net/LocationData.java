package com.daltedex.smartdialer.net;

/**
 * A position handed to NetEngine.getCity, which names the city it lies in; nothing in the app
 * calls it yet.
 */
public class LocationData {
}
