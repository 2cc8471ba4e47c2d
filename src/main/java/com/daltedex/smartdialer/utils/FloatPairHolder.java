/*
 * Holds a public mutable pair of floats, set through its constructor.
 */
package com.daltedex.smartdialer.utils;

public class FloatPairHolder {
  public static class FloatPair
  {
    public float first;
    public float second;

    public FloatPair(float f, float s)
    {
      first = f;
      second = s;
    }
  }

}
