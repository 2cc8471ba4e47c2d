package com.daltedex.smartdialer.utils;

import android.content.res.Resources;

import com.daltedex.smartdialer.model.AppContext2;

/**
 * Dimensions in pixels, scaled by the user's "character_size" setting (0 normal, each step up or
 * down a tenth larger or smaller). The callers name the same lookup in several ways; each name
 * below is one of them.
 */
public class DimenUtil {

	private static float scaleFactor = -1;

	private static Resources res()
	{
		return AppContext2.getContext().getResources();
	}

	private static float factor()
	{
		if (scaleFactor < 0)
			reload();
		return scaleFactor;
	}

	/**
	 * Re-reads the character size setting after it has changed.
	 */
	public static void reload()
	{
		scaleFactor = 1.0f + 0.1f * PrefUtil.getKeyInt("character_size", 0);
	}

	public static int scale(float pixels)
	{
		return Math.round(pixels * factor());
	}

	public static float getScaledDimension(int id)
	{
		return res().getDimension(id) * factor();
	}

	public static float getFloatPixelSize(int id)
	{
		return getScaledDimension(id);
	}

	public static float getDimenFloat(int id)
	{
		return getScaledDimension(id);
	}

	public static int getPixelSize(int id)
	{
		return scale(res().getDimension(id));
	}

	public static int getDimenPixel(int id)
	{
		return getPixelSize(id);
	}

	public static int getDimen(int id)
	{
		return getPixelSize(id);
	}

	public static int getDimensionPixelSize(int id)
	{
		return getPixelSize(id);
	}

	public static int getDimension(int id)
	{
		return getPixelSize(id);
	}

	public static int getDimenPx(int id)
	{
		return getPixelSize(id);
	}

	public static int getDimensionPx(int id)
	{
		return getPixelSize(id);
	}

	public static int getDimenSize(int id)
	{
		return getPixelSize(id);
	}

	public static int getDimenPixels(int id)
	{
		return getPixelSize(id);
	}

	public static int getDimenPixelSize(int id)
	{
		return getPixelSize(id);
	}

	public static int getPixel(int id)
	{
		return getPixelSize(id);
	}

	public static int getPixels(int id)
	{
		return getPixelSize(id);
	}

	public static int getPixelOffset(int id)
	{
		return (int) (res().getDimension(id) * factor());
	}

	public static int getTextSize(int id)
	{
		return getPixelSize(id);
	}

	public static int getTextSizePx(int id)
	{
		return getPixelSize(id);
	}

	public static int getTextSizePixels(int id)
	{
		return getPixelSize(id);
	}

	public static int getDimenSp(int id)
	{
		return getPixelSize(id);
	}

	public static int getScreenWidth()
	{
		return res().getDisplayMetrics().widthPixels;
	}
}
