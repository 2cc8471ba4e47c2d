/*
 * Base type for caller-ID lookup results, holding a normalized name, a classify key and shop info,
 * plus helpers that turn a classify key into label text, skin colors and drawables. Each helper
 * scans Classify.values() for a matching key, resolves strings through AppContext2 and colors and
 * drawables through SkinManager, and treats OTHERS or an unknown key as having no label.
 * Subclasses supply isEmpty and getContent and may override isExpired. Equality and hashing are
 * final here, so every subclass compares the same way.
 */
package com.daltedex.smartdialer.yellowpage.callerid2;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.common.R;

public abstract class AbsCallerIdResult {
	public final String	name;

	public final String	classify;

	public final String shopInfo;

	/**
	 * An empty name is stored as null and an empty classify as the OTHERS key, so classify is
	 * never null; equals and hashCode rely on that when name is null.
	 */
	public AbsCallerIdResult(String name, String classify, String shopInfo) {
		this.name = TextUtils.isEmpty(name) ? null : name;
		this.classify = TextUtils.isEmpty(classify) ? Classify.OTHERS.key : classify;
		this.shopInfo = shopInfo;
	}

	public boolean isExpired() {
		return false;
	}

	public abstract boolean isEmpty();

    public abstract String getContent();
	
	/**
	 * Results are equal only if they are the same concrete class. With a name, only the names are
	 * compared and classify is ignored; without one, both names must be null and the classify keys
	 * must match. A named result never equals an unnamed one.
	 */
	@Override
	public final boolean equals(Object o) {
		return o instanceof  AbsCallerIdResult
			&& getClass().equals(o.getClass()) 
			&& (name != null
					&& name.equals(((AbsCallerIdResult)o).name)
				|| name == null
					&& ((AbsCallerIdResult)o).name == null
					&& classify.equals(((AbsCallerIdResult)o).classify)
			);
	}

	@Override
	public final int hashCode() {
		// equals compares by name when a name is present
		return name != null ? name.hashCode() : classify.hashCode();
	}

	/**
	 * Returns the localized label for the classify key, or null for OTHERS or for a key not in
	 * Classify.
	 */
	public final String getClassifyText(){
		if (!Classify.OTHERS.key.equals(classify)) {
			for (Classify type : Classify.values()) {
				if (type.key.equals(classify)){
					return AppContext2.getContext().getString(type.textId);
				}
			}
		}
		return null;
	}


	/**
	 * Returns the skin color of the matching entry's lightColor resource; OTHERS or an unknown key
	 * returns 0 without asking SkinManager.
	 */
	public final int getClassifyLightColor(){
		if (!Classify.OTHERS.key.equals(classify)) {
			for (Classify type : Classify.values()) {
				if (type.key.equals(classify))
					return SkinManager.getInstance().getColor(type.color.lightColor);
			}
		}
		return 0;
	}

	public final int getClassifyManualColor(){
		if (!Classify.OTHERS.key.equals(classify)) {
			for (Classify type : Classify.values()) {
				if (type.key.equals(classify))
					return SkinManager.getInstance().getColor(type.color.manualColor);
			}
		}
		return 0;
	}

	/**
	 * Unlike getClassifyText, this static form returns an empty string rather than null for OTHERS
	 * or an unknown key.
	 */
	public static String getClassifyName(String classifyKey){
		for (Classify type : Classify.values()) {
			if (type != Classify.OTHERS && type.key.equals(classifyKey))
				return  AppContext2.getContext().getString(type.textId);
		}
		return "";
	}

	/**
	 * An unknown key falls back to BLUE's manual color; OTHERS matches directly and maps to BLUE
	 * as well.
	 */
	public static int getClassifyColor(String classifyKey){
		for (Classify type : Classify.values()) {
			if (type.key.equals(classifyKey))
				return SkinManager.getInstance().getColor(type.color.manualColor);
		}
		return SkinManager.getInstance().getColor(CallerIdColor.BLUE.manualColor);
	}

	/**
	 * Returns the logo for any matching key, including entries whose logoId is empty_image; only
	 * an unknown key gives null.
	 */
	public static Drawable getTagLogo(String classifyKey){
		for (Classify type : Classify.values()) {
			if (type.key.equals(classifyKey))
				return SkinManager.getInstance().getDrawable2(type.logoId);
		}
		return null;
	}

	/**
	 * Keys whose large image is empty_image, such as OTHERS or INSURANCE, give null just like an
	 * unknown key, so callers know there is nothing to draw.
	 */
	public static Drawable getLargeImage(String classifyKey){
		for (Classify type : Classify.values()) {
			if (type.key.equals(classifyKey) && type.largeImageId!=R.drawable.empty_image)
				return SkinManager.getInstance().getDrawable2(type.largeImageId);
		}
		return null;
	}

	public static Drawable getCalllogImage(String classifyKey){
		for (Classify type : Classify.values()) {
			if (type.key.equals(classifyKey) && type.calllogImageId!=R.drawable.empty_image)
				return SkinManager.getInstance().getDrawable2(type.calllogImageId);
		}
		return null;
	}

	/**
	 * Palette for classify entries; each constant passes the same resource to lightColor and
	 * manualColor, so both lookups give the same color.
	 */
	public enum CallerIdColor{
		// 橙，粉，蓝，绿，黄，紫
		ORRANGE(R.color.call_toast_callerid_orange,R.color.call_toast_callerid_orange),
		PINK(R.color.call_toast_callerid_pink,R.color.call_toast_callerid_pink),
		BLUE(R.color.call_toast_callerid_blue,R.color.call_toast_callerid_blue),
		GREEN(R.color.call_toast_callerid_green,R.color.call_toast_callerid_green),
		YELLOW(R.color.call_toast_callerid_yellow,R.color.call_toast_callerid_yellow),
		PURPLE(R.color.call_toast_callerid_purple,R.color.call_toast_callerid_purple);


		public final int lightColor;
		public final int manualColor;
		CallerIdColor(int lightColor, int manualColor){
			this.lightColor = lightColor;
			this.manualColor = manualColor;
		}

		/**
		 * Maps an index from 0 to 5 onto the constants in declaration order; any other index,
		 * negatives included, gives BLUE.
		 */
		public static CallerIdColor getMember(int idx){
			switch (idx){
				case 0:
					return ORRANGE;
				case 1:
					return PINK;
				case 2:
					return BLUE;
				case 3:
					return GREEN;
				case 4:
					return YELLOW;
				case 5:
					return PURPLE;
				default:
					return BLUE;
			}
		}
	}

	/**
	 * Drives every classify lookup above: key is the string compared with classify, the ids are
	 * string and drawable resources, and color picks the palette entry. Entries without artwork
	 * use empty_image for all four drawables.
	 */
	public enum Classify {
		// 类型
		OTHERS("others",R.string.callerinfo_type_others, R.drawable.empty_image, R.drawable.empty_image, R.drawable.empty_image, R.drawable.empty_image, CallerIdColor.BLUE),
		CRANK("crank",R.string.callerinfo_type_crank, R.drawable.mark_caller_crank, R.drawable.mark_caller_crank_large, R.drawable.mark_caller_crank_calllog, R.drawable.logo_callerid_crank, CallerIdColor.ORRANGE),
		FRAUD("fraud",R.string.callerinfo_type_fraud,R.drawable.mark_caller_fraud, R.drawable.mark_caller_fraud_large, R.drawable.mark_caller_fraud_calllog, R.drawable.logo_callerid_fraud, CallerIdColor.PINK),
		HOUSE_AGENT("house agent",R.string.callerinfo_type_house_agent,R.drawable.mark_caller_house_agent, R.drawable.mark_caller_house_agent_large, R.drawable.mark_caller_house_agent_calllog, R.drawable.logo_callerid_house_agent, CallerIdColor.YELLOW),
		INSURANCE("insurance",R.string.callerinfo_type_insurance, R.drawable.empty_image, R.drawable.empty_image, R.drawable.empty_image, R.drawable.empty_image, CallerIdColor.BLUE),
		FINANCIAL_PRODUCTS("financial products",R.string.callerinfo_type_financial_products, R.drawable.empty_image, R.drawable.empty_image, R.drawable.empty_image, R.drawable.empty_image, CallerIdColor.BLUE),
		HEADHUNTING("headhunting",R.string.callerinfo_type_headhunting, R.drawable.empty_image, R.drawable.empty_image, R.drawable.empty_image, R.drawable.empty_image, CallerIdColor.BLUE),
		PROMOTE_SALES("promote sales",R.string.callerinfo_type_promote_sales,R.drawable.mark_caller_promoting,  R.drawable.mark_caller_promoting_large, R.drawable.mark_caller_promoting_calllog, R.drawable.logo_callid_promoting, CallerIdColor.PURPLE),
		REPAIR("repair",R.string.callerinfo_type_repair, R.drawable.empty_image, R.drawable.empty_image, R.drawable.empty_image, R.drawable.empty_image, CallerIdColor.BLUE),
		EXPRESS("express",R.string.callerinfo_type_express,R.drawable.mark_caller_express,  R.drawable.mark_caller_express_large, R.drawable.mark_caller_express_calllog, R.drawable.logo_callerid_express, CallerIdColor.GREEN);

		public final String key;
		public final int textId;
		public final int imageId;
		public final int largeImageId;
		public final int calllogImageId;
		public final int logoId;

		public final CallerIdColor color;

		Classify(String key, int textId, int imageId, int largeImageId, int calllogImageId, int logoId, CallerIdColor callerIdColor) {
			this.key = key;
			this.textId = textId;
			this.imageId = imageId;
			this.largeImageId = largeImageId;
			this.calllogImageId = calllogImageId;
			this.logoId = logoId;
			this.color = callerIdColor;
		}
	}
}
