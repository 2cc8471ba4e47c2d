package com.daltedex.smartdialer.touchlife.util;

public class RomUtil {
}
