package com.daltedex.smartdialer.attached;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.daltedex.smartdialer.utils.debug.DebugLog;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;

import java.io.File;

/**
 * The icon fonts that draw the app's glyph icons. apply() loads them from the current skin's
 * assets (fonts/icon1.ttf .. fonts/icon4.ttf), falling back to the default skin and then to
 * Typeface.DEFAULT; reload() reads the downloaded index font (yp_index.ttf) again. The four fonts
 * are the ids 1 to 4 that inappmessage's IconTypefaceMap names; each field below is one of them.
 */
public class IconFonts {

    // font 1: the common icons of bars, lists and settings
    public static Typeface TITLE_ICONS, ICON_TYPEFACE, ICON_TYPEFACE_ALT, ICON_FONT, ICON_FONT_ALT,
            ICON_FONT_PRIMARY, ICON_FONT_SECONDARY, ICON_FONT_TERTIARY, ICON_FONT_LINE, TYPEFACE,
            MAIN_TYPEFACE, EXTRA_TYPEFACE, STYLE_PLAIN, STYLE_TOGGLE, BACK_ICONS, GUIDE_ICONS,
            SHIFT_ICONS, NAVIGATION_FONT, ACTION_FONT, iconTypeface, iconFont, iconFontPrimary,
            iconFontSecondary, typeface, typefaceIcon, typefaceAlt, typefaceDefault, defaultTypeface,
            commonIcons, commonFont, arrowFont, arrowTypeface, backFont, closeIcon, moreIcon,
            editIconTypeface, deleteIconFont, actionIconFont, checkIconFont, titleIconFont,
            funcBarTypeface, funcbarIconTypeface, keypadTypeface, hintFont, refreshFont, toolFont,
            shortcutFont, nailFont, exchangeFont, entranceIconFont, FUNCBAR_FONT;
    // font 2: app, service and social icons
    public static Typeface APP_ICONS, serviceIconFont, serviceIconTypeface, socialFont, wechatIconFont,
            qqIconFont, smsIcon, flowIconFont, couponIconTypeface, loadingIconTypeface, vipIconFont,
            vipTypeface, recallIcon, feedbackIcon, recordingTypeface, minutesTypeface;
    // font 3: caller id, tags and marks
    public static Typeface ABOUT_ICONS, callerIdIcons, callerTagFont, typefaceMark, typefaceSymbol,
            typefaceWarning, TYPEFACE_S_T, TYPEFACE_8_9, TYPEFACE_5, CHECKBOX_ICONS, CHECKBOX_FONT,
            checkboxTypeface;
    // font 4: personal and index pages
    public static Typeface USER_ICONS, PERSONAL_ICONS, TICKER_TYPEFACE, tickerTypeface, sloganTypeface;

    private static PluginPackage skin;
    private static PluginPackage defaults;

    /**
     * Loads the four fonts from the skin, or from the default skin where the skin has none.
     */
    public static void apply(PluginPackage currentSkin, PluginPackage defaultSkin) {
        skin = currentSkin;
        defaults = defaultSkin;
        Typeface f1 = load(1), f2 = load(2), f3 = load(3), f4 = load(4);
        TITLE_ICONS = ICON_TYPEFACE = ICON_TYPEFACE_ALT = ICON_FONT = ICON_FONT_ALT = ICON_FONT_PRIMARY
                = ICON_FONT_SECONDARY = ICON_FONT_TERTIARY = ICON_FONT_LINE = TYPEFACE = MAIN_TYPEFACE
                = EXTRA_TYPEFACE = STYLE_PLAIN = STYLE_TOGGLE = BACK_ICONS = GUIDE_ICONS = SHIFT_ICONS
                = NAVIGATION_FONT = ACTION_FONT = iconTypeface = iconFont = iconFontPrimary
                = iconFontSecondary = typeface = typefaceIcon = typefaceAlt = typefaceDefault
                = defaultTypeface = commonIcons = commonFont = arrowFont = arrowTypeface = backFont
                = closeIcon = moreIcon = editIconTypeface = deleteIconFont = actionIconFont
                = checkIconFont = titleIconFont = funcBarTypeface = funcbarIconTypeface
                = keypadTypeface = hintFont = refreshFont = toolFont = shortcutFont = nailFont
                = exchangeFont = entranceIconFont = FUNCBAR_FONT = f1;
        APP_ICONS = serviceIconFont = serviceIconTypeface = socialFont = wechatIconFont = qqIconFont
                = smsIcon = flowIconFont = couponIconTypeface = loadingIconTypeface = vipIconFont
                = vipTypeface = recallIcon = feedbackIcon = recordingTypeface = minutesTypeface = f2;
        ABOUT_ICONS = callerIdIcons = callerTagFont = typefaceMark = typefaceSymbol = typefaceWarning
                = TYPEFACE_S_T = TYPEFACE_8_9 = TYPEFACE_5 = CHECKBOX_ICONS = CHECKBOX_FONT
                = checkboxTypeface = f3;
        USER_ICONS = PERSONAL_ICONS = TICKER_TYPEFACE = tickerTypeface = sloganTypeface = f4;
        reload();
    }

    /**
     * The index pages draw with the downloaded yp_index.ttf once it is there, else with font 4.
     */
    public static void reload() {
        File index = new File(WebSearchLocalAssistant.getStorageRoot(), "yp_index.ttf");
        if (index.isFile()) {
            try {
                USER_ICONS = PERSONAL_ICONS = TICKER_TYPEFACE = tickerTypeface = sloganTypeface
                        = Typeface.createFromFile(index);
            } catch (RuntimeException e) {
                DebugLog.logException(e);
            }
        }
    }

    private static Typeface load(int id) {
        Typeface font = load(skin, id);
        if (font == null && defaults != skin) {
            font = load(defaults, id);
        }
        return font == null ? Typeface.DEFAULT : font;
    }

    private static Typeface load(PluginPackage pack, int id) {
        if (pack == null) {
            return null;
        }
        try {
            AssetManager assets = pack.getAssets();
            assets.open("fonts/icon" + id + ".ttf").close();
            return Typeface.createFromAsset(assets, "fonts/icon" + id + ".ttf");
        } catch (Exception e) {
            return null;
        }
    }
}
