/*
 * Builds a settings page view from an XML resource. A first loop scans to the opening element,
 * which must be SettingsPage, and creates the page. A second loop walks the rest and creates
 * categories, custom views and cells, adding each cell to the category open at that moment. A
 * category joins the page only when the next category or custom element starts or the document
 * ends; then the latest cell's divider is hidden. Page, category and custom view each read the
 * Settings styleable.
 */
package com.daltedex.smartdialer.settingspage;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.PrefUtil;
import com.daltedex.common.R;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SettingsPageInflater {

    /**
     * Returns the built page, or null when the XML cannot be read or parsed; the parser is closed
     * in every case.
     */
    public static View inflate(int resID, Context context) {
        XmlResourceParser parser = context.getResources().getXml(resID);
        try {
            AttributeSet attrs = Xml.asAttributeSet(parser);

            // The first element must be the SettingsPage root
            int eventType = parser.getEventType();
            SettingsCommonPage page = null;
            boolean lookingForSettingsPage = true;
            // Events before the first start tag are skipped; reaching the document end first
            // leaves page null.
            while (lookingForSettingsPage) {
                if (eventType == XmlPullParser.START_TAG) {
                    String name = parser.getName();
                    if (name.equals("SettingsPage")) {
                        page = createPage(context, attrs);
                        lookingForSettingsPage = false;
                        break;
                    } else {
                        // Any other first element aborts inflation with a RuntimeException, which
                        // neither catch below handles.
                        throw new RuntimeException("Expecting menu, got " + name);
                    }
                }
                eventType = parser.next();
                if (eventType == XmlPullParser.END_DOCUMENT) {
                    break;
                }
            }

            SettingsCommonCell cell = null;
            SettingsCommonCategory category = null;
            boolean lookingForEndOfPage = false;
            // On entry, eventType still points at the SettingsPage start tag, so the first pass
            // meets it again; the ignore branch below covers that.
            while (!lookingForEndOfPage) {
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        String name = parser.getName();
                        if (name.equals("SettingsCategory")) {
                            // The previous category is closed here: it joins the page, and the
                            // most recently added cell loses its divider so the group ends without
                            // one.
                            if (category != null) {
                                page.addCategory(category);
                                if (cell != null) {
                                    cell.hideDivider();
                                }
                            }

                            category = createCategory(context, attrs);
                        } else if (name.equals("CustomCategory")) {
                            if (category != null) {
                                page.addCategory(category);
                                if (cell != null) {
                                    cell.hideDivider();
                                }
                            }

                            // Clearing category means the custom view belongs to no category, and
                            // nothing is added again at the next category or at the end.
                            category = null;
                            View customView = createCustomView(context, attrs);
                            if (customView != null) {
                                // A view with no tag is placed with order 0.
                                page.setCustomView(customView, customView.getTag() == null ? 0 : (Integer) customView.getTag());
                            }
                        } else if (name.equals("SettingsCommonCell")) {
                            // Each cell element is built from the shared attribute set and
                            // appended to the current category; addCell's return value becomes the
                            // latest cell.
                            cell = category.addCell(new SettingsCommonCell(context, attrs));
                        } else if (name.equals("SettingsCheckboxCell")) {
                            cell = category.addCell(new SettingsCheckboxCell(context, attrs));
                        } else if (name.equals("SettingsSwitchCell")) {
                            cell = category.addCell(new SettingsSwitchCell(context, attrs));
                        } else if (name.equals("SettingsListIntegerCell")) {
                            cell = category.addCell(new SettingsListIntegerCell(context, attrs));
                        } else if (name.equals("SettingsListStringCell")) {
                            cell = category.addCell(new SettingsListStringCell(context, attrs));
                        } else if (name.equals("SettingsJumpCell")) {
                            cell = category.addCell(new SettingsJumpCell(context, attrs));
                        } else if (name.equals("SettingsSelectCell")) {
                            cell = category.addCell(new SettingsSelectCell(context, attrs));
                        } else if (name.equals("SettingsEditCell")) {
                            SettingsEditCell editCell = new SettingsEditCell(context, attrs);
                            cell = category.addCell(editCell);
                        } else if (name.equals("SettingsImageChooseCell")) {
                            SettingsImageChooseCell editCell = new SettingsImageChooseCell(context, attrs);
                            cell = category.addCell(editCell);
                        } else if (name.equals("SettingsPage")) {
                            // ignore
                        } else {
                            throw new RuntimeException("unrecoginized tag: " + name);
                        }
                        break;
                    }

                    // End tags need no handling, because nesting is tracked only through the
                    // current category.
                    case XmlPullParser.END_TAG: {
                        break;
                    }

                    case XmlPullParser.END_DOCUMENT: {
                        // The last open category is closed at document end the same way as when a
                        // new category element starts.
                        if (category != null) {
                            page.addCategory(category);
                            if (cell != null) {
                                cell.hideDivider();
                            }
                        }
                        lookingForEndOfPage = true;
                        break;
                    }
                }

                eventType = parser.next();
            }

            return page;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
        return null;
    }

    /**
     * Inflates the page view through SkinManager unless the boolean at index 5 is false. It then
     * sets the title, turns on the back state, and applies a title bar color only when one is
     * given.
     */
    private static SettingsCommonPage createPage(Context context, AttributeSet attrs) {
        SettingsCommonPage page;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Settings);
        boolean useSkinInflater = a.getBoolean(5, true);
        if (useSkinInflater) {
            page = (SettingsCommonPage) SkinManager.getInstance().inflate3(context, R.layout.settings_common_page);
        } else {
            page = (SettingsCommonPage) LayoutInflater.from(context).inflate(R.layout.settings_common_page, null);
        }
        page.setTitle(a.getString(0));
        page.setBackState(true);

        // -1 is the default that marks no color, which leaves the layout's own title bar color.
        int titleBarColor = a.getColor(6, -1);
        if (titleBarColor != -1) {
            page.setTitleBarColor(titleBarColor);
        }
        a.recycle();
        return page;
    }

    /**
     * Inflates a category view the same way as createPage, sizes its title row from the
     * character_size preference, then sets title and key from the styleable.
     */
    private static SettingsCommonCategory createCategory(Context context, AttributeSet attrs) {
        final SettingsCommonCategory category;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Settings);
        boolean useSkinInflater = a.getBoolean(5, true);
        if (useSkinInflater) {
            category = (SettingsCommonCategory) SkinManager.getInstance().inflate3(context, R.layout.settings_common_category);
        } else {
            category = (SettingsCommonCategory) LayoutInflater.from(context).inflate(R.layout.settings_common_category, null);
        }

        TextView textView = (TextView) category.findViewById(R.id.title);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) textView.getLayoutParams();
        int size = PrefUtil.getKeyInt("character_size", 0);
        // A stored character_size of 2 selects the setting_categoty_text_height2 height. Any other
        // value, including the unset default 0, uses setting_category_text_height. Width is match
        // parent in both cases.
        if (size == 2) {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = DimenUtil.getDimen(R.dimen.setting_categoty_text_height2);
            textView.setLayoutParams(lp);
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = DimenUtil.getDimen(R.dimen.setting_category_text_height);
            textView.setLayoutParams(lp);
        }
        category.setTitle(a.getString(0));
        category.refreshTitle();

        String key = a.getString(4);
        category.setKey(key);
        a.recycle();
        return category;
    }

    /**
     * Returns null when no layout resource is given, so inflate adds no custom view.
     */
    private static View createCustomView(Context context, AttributeSet attrs) {
        View view = null;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Settings);
        boolean useSkinInflater = a.getBoolean(5, true);
        // The -1 default marks the layout attribute as absent.
        int layoutId = a.getResourceId(2, -1);
        // Order is stored as the view tag only when positive. inflate reads it back as an
        // Integer.
        int order = a.getDimensionPixelOffset(3, 0);

        // The TypedArray is recycled before inflating, since only the values already read are
        // needed from here on.
        a.recycle();

        if (layoutId != -1) {
            if (useSkinInflater) {
                view = SkinManager.getInstance().inflate3(context, layoutId);
            } else {
                view = LayoutInflater.from(context).inflate(layoutId, null);
            }
            if (order > 0) {
                view.setTag(order);
            }
        }

        return view;
    }
}
