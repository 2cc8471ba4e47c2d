/*
 * Caller-ID result from the yellow-page lookup, adding shop, VIP, survey, tag, expiry and
 * promotion data to the base name and classify. Every constructor funnels into the 29-argument
 * one; the shorter ones fix defaults such as no tag (-1), no VIP (0), a one-day period and an
 * ONLINE or OFFLINE source. Getters hide VIP and logo data when the source is CUSTOMIZED, and
 * isExpired compares the creation timestamp with the period. getCallerTagDisplay queries the tag
 * table through CallerTagDao on each call. Slots, promotions, ads and recommendations can be
 * replaced after construction.
 */
package com.daltedex.smartdialer.yellowpage.callerid2;

import android.database.Cursor;
import android.text.TextUtils;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.photo.PhotoManager;
import com.daltedex.smartdialer.yellowpage.AdvertisementsItem;
import com.daltedex.smartdialer.yellowpage.PromotionItem;
import com.daltedex.smartdialer.yellowpage.ServiceList;
import com.daltedex.smartdialer.yellowpage.SlotsItem;

public class YellowPageCallerIdResult extends AbsCallerIdResult {
	/**
	 * A question and answer pair. The constructor taking surveyQuestion and surveyAnswer builds
	 * one whenever at least one side is non-empty.
	 */
	public static class Survey {
		public String question;

		public String answer;

		public Survey(String question, String answer) {
			this.question = question;
			this.answer = answer;
		}
	}

	public static final long PERIOD_ONE_HOUR = 60 * 60 * 1000L;
	public static final long PERIOD_ONE_DAY = 24 * 60 * 60 * 1000L;

	/**
	 * A period of -1 means the result never expires; isExpired skips the time check for it.
	 */
	public static final long PERIOD_FOREVER = -1;

	public static final String AUTH_TYPE_FAMOUS = "famous";

	public static final String AUTH_TYPE_PARTNER = "partner";

	/**
	 * The source field stores the ordinal, and CallerHistoryStore picks max(source), so
	 * declaration order is also priority. Reordering changes both the stored values and which row
	 * wins.
	 */
	public enum Source {
		EMPTY,
        OFFLINE,
        ONLINE,
		CUSTOMIZED // 高级定制
	}

	public final Survey	survey;

	public final String	shopUrl;

	public final int	markedCount;

	public final long	timestamp;

    public final long   period;

	/**
	 * Ordinal of Source. EMPTY makes isEmpty true, and CUSTOMIZED suppresses the VIP id and the
	 * shop logo.
	 */
	public final int	source;	

	/**
	 * Raw VIP id; read it through getVIPId, which returns 0 for CUSTOMIZED results.
	 */
	private final long	vipId;

	public final String	vipMsg;

	public final String	vipUrl;

	public final boolean verified;

	public final String couponSource;

	public final String commercial;

	public final String		externalLink;

	public  String authType;

	public  String warning;

	public String shopLogoId;

    /**
     * Minimal result with no shop, VIP or tag data (tagId -1), using the caller's own timestamp,
     * period and source.
     */
    public YellowPageCallerIdResult(String name, String classify, String callerIdName, String callerIdClassify, long timestamp, long period, int source) {
        this(name, classify, null, null, -1, 0, timestamp, period, source, 0, null, null, false, null, null, null, null, null, null, 0, true, null, null, null,
                null, callerIdClassify, callerIdName, null,null);
    }

    public YellowPageCallerIdResult(String name, String classify, String callerIdName, String callerIdClassify, int tagId, long timestamp, long period, int source) {
        this(name, classify, null, null, tagId, 0, timestamp, period, source, 0, null, null, false, null, null, null, null, null, null, 0, true, null, null, null,
                null, callerIdClassify, callerIdName, null,null);
    }

    public YellowPageCallerIdResult(String name, String classify, String shopUrl, String shopLogoId, int tagId, int markedCount, long timestamp, long period, int source, long vipId, String vipMsg, String vipUrl, boolean verified,
                                    String couponSource, String commercial, String externalLink, String authType, String warning, long version,
                                    String shopInfo, String callerIdClassify, String callerIdName, String displayInfo, String internalShopLink) {
        this(name, classify, shopUrl, shopLogoId, tagId, markedCount, timestamp, period, source, vipId, vipMsg, vipUrl, verified, null, couponSource, commercial, externalLink, authType, warning,
                version, true, null, null, null, shopInfo, callerIdClassify, callerIdName, displayInfo, internalShopLink);
    }

    /**
     * Constructor that all the others chain into. A timestamp of 0 is replaced with the current
     * time, so the online and offline constructors that pass 0 start their expiry period now. The
     * incoming fields are normalized the same way as name and classify: an empty name becomes null
     * and an empty classify becomes OTHERS.
     */
    public YellowPageCallerIdResult(String name, String classify, String shopUrl, String shopLogoId, int tagId, int markedCount, long timestamp, long period, int source, long vipId, String vipMsg, String vipUrl, boolean verified, Survey survey,
                                    String couponSource, String commercial, String externalLink, String authType, String warning, long version, boolean complete,
                                    SlotsItem[] slots, PromotionItem[] promotion, AdvertisementsItem[] ads, String shopInfo, String callerIdClassify, String callerIdName, String displayInfo, String internalShopLink) {
		super(name, classify, shopInfo);
		this.shopUrl = shopUrl;
		this.tagId = tagId;
		this.markedCount = markedCount;
		this.timestamp = timestamp == 0 ?  System.currentTimeMillis() : timestamp;
		this.period = period;
		this.source = source;
		this.vipId = vipId;
		this.vipMsg = vipMsg;
		this.vipUrl = vipUrl;
		this.verified = verified;
		this.survey = survey;
		this.couponSource = couponSource;
		this.commercial = commercial;
		this.externalLink = externalLink;
		this.authType = authType;
		this.warning = warning;
		this.shopLogoId = shopLogoId;
		this.version = version;
		this.complete = complete;
		this.slots = slots;
		this.promotion = promotion;
		this.advertisements = ads;
		this.incomingShopName = TextUtils.isEmpty(callerIdName) ? null : callerIdName;
		this.incomingClassify = TextUtils.isEmpty(callerIdClassify) ? AbsCallerIdResult.Classify.OTHERS.key : callerIdClassify;
		this.incomingShopInfo = displayInfo;
		this.internalShopLink = internalShopLink;
	}
	
	public YellowPageCallerIdResult(String name, String classify, String shopUrl, int markedCount, boolean verified, String surveyQuestion, String surveyAnswer, String couponSource,
			String commercial, String externalLink, String authType, String warning, long version, String shopInfo, String callerIdClassify,  String callerIdName, String displayInfo, String internalShopLink) {

		// Online result with a one-day period. The survey is null only when both question and
		// answer are empty, so a single non-empty side still creates a Survey.
		this(name, classify, shopUrl, null, -1, markedCount, 0, PERIOD_ONE_DAY, Source.ONLINE.ordinal(), 0, null, null, verified, TextUtils.isEmpty(surveyAnswer) && TextUtils.isEmpty(surveyQuestion) ?
						null: new Survey(surveyQuestion, surveyAnswer), couponSource, commercial, externalLink, authType, warning, version, true, null, null, null,
				shopInfo, callerIdClassify, callerIdName, displayInfo, internalShopLink);

	}

	public YellowPageCallerIdResult(String name, String classify, String shopUrl,
			int markedCount, boolean verified, String couponSource,
			String commercial, String externalLink,SlotsItem[] slots, PromotionItem[] promotion,
			AdvertisementsItem[] ads, String authType, String warning, long version, String shopInfo, String callerIdClassify, String callerIdName, String displayInfo,
			String internalShopLink) {
		this(name, classify, shopUrl, null, -1, markedCount, 0, PERIOD_ONE_DAY, Source.ONLINE.ordinal(), 0, null, null, verified, null, couponSource, commercial, externalLink, authType, warning,
				version, true, slots,
				promotion, ads, shopInfo, callerIdClassify, callerIdName, displayInfo, internalShopLink);
	}

	public YellowPageCallerIdResult(String name, String classify, String shopUrl,
			int markedCount, boolean verified, Survey survey, String couponSource,
			String commercial, String externalLink, String authType, String warning,
			long version, SlotsItem[] slots, PromotionItem[] promotion,
			AdvertisementsItem[] ads, boolean isNotEmpty, ServiceList recommendations, String shopInfo, String callerIdClassify, String callerIdName, String displayInfo, String internalShopLink) {
		// recommendations is not a parameter of the chained constructor, so it is set afterwards;
		// isNotEmpty is passed through as complete.
		this(name, classify, shopUrl, null, -1, markedCount, 0, PERIOD_ONE_DAY, Source.ONLINE.ordinal(), 0, null, null, verified, survey, couponSource, commercial, externalLink, authType, warning,
				version, isNotEmpty, slots, promotion, ads, shopInfo, callerIdClassify, callerIdName, displayInfo, internalShopLink);
		this.recommendations = recommendations;
	}


	// 匹配离线
	public YellowPageCallerIdResult(String name, String classify, String shopInfo, String callerIdName,
			String callerIdClassify, String displayInfo, long defaultTimeStamp) {

		// Offline match: OFFLINE source, a one-day period, version 0 and no shop or VIP data. A
		// defaultTimeStamp of 0 becomes the current time.
		this(name, classify, null, null, -1, 0, defaultTimeStamp, PERIOD_ONE_DAY, Source.OFFLINE.ordinal(), 0, null, null, false, null, null, null, null, null,
				0, shopInfo, callerIdClassify, callerIdName, displayInfo, null);

	}

    /**
     * A result is empty if its source is EMPTY or if nothing displayable is set. The conditions
     * are evaluated left to right, so the tag query in getCallerTagDisplay runs only when name is
     * empty and classify is OTHERS.
     */
    @Override
	public boolean isEmpty() {
		return Source.EMPTY.ordinal() == source ||
				(TextUtils.isEmpty(name) && (Classify.OTHERS.key.equals(classify)) && (getCallerTagDisplay() == null) && TextUtils.isEmpty(incomingShopInfo) && TextUtils.isEmpty(incomingShopName) && (Classify.OTHERS.key.equals(incomingClassify)) && TextUtils.isEmpty(shopInfo));
	}

    /**
     * VIP results show vipMsg; the others show the classify label, which is null for OTHERS.
     */
    @Override
    public String getContent() {
		return isVIP() ? vipMsg : super.getClassifyText();
    }



    /**
     * Same lookup as getClassifyText, but for any given key: returns null for OTHERS or for an
     * unknown key.
     */
    public final String getSurveyClassfyText(String classifyKey){
		if (!Classify.OTHERS.key.equals(classifyKey)){
			for (Classify type : Classify.values()) {
				if (type.key.equals(classifyKey))
					return  AppContext2.getContext().getString(type.textId);
			}
		}
		return null;
	}

	/**
	 * Goes through getVIPId, so a CUSTOMIZED result is never VIP even when vipId is set.
	 */
	public final boolean isVIP() {
		return getVIPId() != 0;
	}

	public final boolean showVIPLogo() {
		return verified || isVIP() || AUTH_TYPE_FAMOUS.equals(authType) || AUTH_TYPE_PARTNER.equals(authType);
	}

	public final long getVIPId(){
		if (source == YellowPageCallerIdResult.Source.CUSTOMIZED.ordinal())
			return 0;
		return vipId;
	}

	public final String getShopLogoId() {
		if (source == YellowPageCallerIdResult.Source.CUSTOMIZED.ordinal())
			return "";
		return shopLogoId;
	}

    /**
     * Uses the shop logo id only when it is set and PhotoManager has a bitmap for it. Otherwise it
     * falls back to the VIP id as text: vipId 123 gives "123", and a non-VIP result gives "0".
     */
    public final String getPhotoId() {
		return TextUtils.isEmpty(shopLogoId) || PhotoManager.getInstance().getShopVipBitmap(getShopLogoId()) == null
				? String.valueOf(getVIPId()) : getShopLogoId();
	}

	/**
	 * A VIP counts as having a photo even without a cached logo bitmap.
	 */
	public final boolean hasPhoto(){
		return isVIP() || (!TextUtils.isEmpty(getShopLogoId()) && PhotoManager.getInstance().getShopVipBitmap(getShopLogoId()) != null);
	}

    @Override
	public boolean isExpired() {
    	// With PERIOD_ONE_DAY, a result stamped at time T expires once now minus T reaches
    	// 86,400,000 ms.
    	if (period != PERIOD_FOREVER) {
    		return System.currentTimeMillis() - timestamp >= period;
    	}
        return false;
    }

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("name: ").append(name);
		sb.append(", classify: ").append(classify);
		sb.append(", source: ").append(source);
		return sb.toString();
	}

	// 从标记表读取 tagId 对应的标记
	public CallerTag getCallerTagDisplay() {
		// A tagId of -1 means no tag and skips the query. Only the first matching row is read,
		// copying tag_name, tag_color and tag_last_edit into tagText, tagCount and tagTime. No
		// row, or a RuntimeException, gives null, and the finally block closes the cursor even
		// after the early return.
		if (tagId != -1) {
			Cursor tagCursor = null;
			try {
				tagCursor = CallerTagDao.getInstance().query(
						new String[]{"tag_id", "tag_name", "tag_color", "tag_last_edit"}, "tag_id=?", new String[]{String.valueOf(tagId)}, null);
				if (tagCursor != null && tagCursor.moveToFirst()) {
					CallerTag tagResult = new CallerTag();
					tagResult.tagId = tagId;
					tagResult.tagText = tagCursor.getString(tagCursor.getColumnIndex("tag_name"));
					tagResult.tagCount = tagCursor.getInt(tagCursor.getColumnIndex("tag_color"));
					tagResult.tagTime = tagCursor.getInt(tagCursor.getColumnIndex("tag_last_edit"));
					return tagResult;
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			} finally {
				try {
					if (tagCursor != null && !tagCursor.isClosed()) {
						tagCursor.close();
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
			}
		}

		return null;
	}

	public int getTagId() {
		return tagId;
	}

	public SlotsItem[] getSlots() {
		return this.slots;
	}

	/**
	 * Stores the given array reference as it is; null is accepted.
	 */
	public void setSlots(SlotsItem[] mslots) {
		this.slots = mslots;
	}
	
	public PromotionItem[] getPromotion() {
		return this.promotion;
	}

	public void setPromotion(PromotionItem[] mpromotion) {
		this.promotion = mpromotion;
	}

	
	public AdvertisementsItem[] getAdvertisements() {
		return this.advertisements;
	}

	public void setAdvertisements(AdvertisementsItem[] ads) {
		this.advertisements = ads;
	}

	public ServiceList getRecommendations() {
		return recommendations;
	}

	public void setRecommendations(ServiceList recommendations) {
		this.recommendations = recommendations;
	}

	public boolean getRefreshRecommendationsIcon(){
		return refreshRecommendationsIcon;
	}

	public void setRefreshRecommendationsIcon(boolean refresh){
		refreshRecommendationsIcon = refresh;
	}

    public boolean isCustomized() {
        return source == Source.CUSTOMIZED.ordinal();
    }

	/**
	 * Caller-ID name, classify and display info, kept apart from name and classify; isEmpty checks
	 * these too.
	 */
	public String incomingShopName;
	public String incomingClassify;
	public String incomingShopInfo;
	public String internalShopLink;
	public final long version;
	/**
	 * True from every constructor except the one taking isNotEmpty, which passes that flag
	 * through.
	 */
	public boolean complete;
	private ServiceList recommendations;
	/**
	 * Starts false and changes only through setRefreshRecommendationsIcon.
	 */
	private boolean refreshRecommendationsIcon;
    /**
     * -1 means no tag; fixed at construction and read by getCallerTagDisplay and isEmpty.
     */
    private final int tagId;

    private SlotsItem[] slots;
    private PromotionItem[] promotion;
    private AdvertisementsItem[] advertisements;

}
