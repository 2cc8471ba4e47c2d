package com.daltedex.smartdialer.touchlife.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.common.R;
import com.daltedex.smartdialer.touchlife.SearchLocalStorage;
import com.daltedex.smartdialer.websearch.WebSearchStats;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The touch-life pages' bitmap memory cache, with the small helpers that go with it: decoding,
 * scaling and saving images, the common request parameters, the preference keys of badges, and
 * the plain views (dividers, red points, labels, loading view) that the index pages build in code.
 */
public class BitmapCache {

    private static final LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(
            (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            sCache.put(key, bitmap);
        }
    }

    /** The cached bitmap of key, or null; nothing is read from disk. */
    public static Bitmap getCached(String key) {
        return key == null ? null : sCache.get(key);
    }

    /** The cached bitmap of key; on a miss, key is read as a file path and the result cached. */
    public static Bitmap getBitmap(String key) {
        Bitmap bitmap = getCached(key);
        if (bitmap == null && key != null) {
            bitmap = loadFromFile(key);
            put(key, bitmap);
        }
        return bitmap;
    }

    public static Bitmap get(String key) {
        return getBitmap(key);
    }

    public static Bitmap loadFromFile(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            return BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    public static Bitmap loadBitmap(String path) {
        return loadFromFile(path);
    }

    public static Bitmap decodeBitmap(String path) {
        return loadFromFile(path);
    }

    /** A bitmap bundled in the application's assets; a leading slash is ignored. */
    public static Bitmap loadAsset(String assetPath) {
        String path = assetPath.startsWith("/") ? assetPath.substring(1) : assetPath;
        InputStream in = null;
        try {
            in = com.daltedex.smartdialer.model.AppContext2.getContext().getAssets().open(path);
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /** The preset icon that the index pages ship under image/index/item_icon. */
    public static Bitmap getPresetBitmap(String name) {
        if (name == null || name.length() == 0) {
            return null;
        }
        return loadAsset("res/image/index/item_icon/" + name);
    }

    public static boolean saveBitmap(String path, Bitmap bitmap) {
        if (path == null || bitmap == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /** Scales by factor, keeping the aspect ratio. */
    public static Bitmap scaleBitmap(Bitmap bitmap, float factor) {
        int w = Math.max(1, Math.round(bitmap.getWidth() * factor));
        int h = Math.max(1, Math.round(bitmap.getHeight() * factor));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /** Scales to width pixels wide, keeping the aspect ratio. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width) {
        return scaleBitmap(bitmap, (float) width / bitmap.getWidth());
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Shrinks so that neither side passes maxSize; smaller bitmaps are returned as they are. */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxSize) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSize) {
            return bitmap;
        }
        return scaleBitmap(bitmap, (float) maxSize / longer);
    }

    public static Bitmap roundCorners(Bitmap bitmap, float radius) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /** Downloads the images of items in the background (banner task, by mode). */
    public static void preloadImages(List items, int mode) {
        new Thread(new BannerDownloadTask(items, mode)).start();
    }

    public static void preloadImages(List items) {
        new Thread(new ImageDownloadTask(items)).start();
    }

    /** The parameters that every touch-life request carries: the chosen city and the location. */
    public static TreeMap<String, String> getCommonParams() {
        TreeMap<String, String> params = new TreeMap<String, String>();
        putIfSet(params, "city", SearchLocalStorage.getChosenCity());
        putIfSet(params, "geo_city", SearchLocalStorage.getGeoCity());
        putIfSet(params, "latitude", SearchLocalStorage.getLatitude());
        putIfSet(params, "longitude", SearchLocalStorage.getLongitude());
        putIfSet(params, "addr", SearchLocalStorage.getAddress());
        return params;
    }

    public static TreeMap<String, String> createCommonParams() {
        return getCommonParams();
    }

    public static TreeMap<String, String> buildBaseParams() {
        return getCommonParams();
    }

    private static void putIfSet(Map<String, String> params, String key, String value) {
        if (value != null && value.length() > 0) {
            params.put(key, value);
        }
    }

    public static String appendParams(String url, Map<String, String> params) {
        String query = toQuery(params);
        if (query.length() == 0) {
            return url;
        }
        return url + (url.indexOf('?') < 0 ? "?" : "&") + query;
    }

    public static String buildUrl(String host, String path, Map<String, String> params) {
        return appendParams(host + path, params);
    }

    private static String toQuery(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                sb.append(e.getKey()).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "utf-8"));
            } catch (IOException ex) {
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return sb.toString();
    }

    /** The request message: the common parameters and the given JSON parameters, as one query. */
    public static String buildMessage(String prefix, String jsonParams) {
        TreeMap<String, String> params = getCommonParams();
        try {
            JSONObject json = new JSONObject(jsonParams);
            java.util.Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                params.put(key, json.optString(key));
            }
        } catch (JSONException e) {
        }
        return prefix + toQuery(params);
    }

    public static String buildMessage(String channelId, int sceneId) {
        JSONObject json = new JSONObject();
        try {
            json.put("channel_id", channelId);
            json.put("scene_id", sceneId);
        } catch (JSONException e) {
        }
        return json.toString();
    }

    public static String buildNewsParams(String channelId, int category, String version) {
        JSONObject json = new JSONObject();
        try {
            json.put("channel_id", channelId);
            json.put("category", category);
            json.put("version", version);
        } catch (JSONException e) {
        }
        return json.toString();
    }

    public static String buildHighlightKey(String identifier, long start) {
        return "tl_highlight_" + identifier + "_" + start;
    }

    public static String buildTagKey(String type, long start) {
        return "tl_asset_tag_" + type + "_" + start;
    }

    public static String buildRedPointKey(String name, long start) {
        return "tl_red_point_" + name + "_" + start;
    }

    /** What a tapped cell stands for: its tag, else the text that it shows. */
    public static String getTagString(View v) {
        Object tag = v.getTag();
        if (tag == null && v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        return tag == null ? null : tag.toString();
    }

    public static String getCityText(TextView view) {
        CharSequence text = view.getText();
        return text == null ? null : text.toString().trim();
    }

    /** Records a touch-life usage event, such as "native n_outgoing_hangup_sms". */
    public static void recordAction(String event) {
        WebSearchStats.reportCustomEvent(event);
    }

    public static void sendCommand(String event) {
        recordAction(event);
    }

    public static View createDivider(Context context) {
        View divider = new View(context);
        divider.setBackgroundColor(0xffe5e5e5);
        return divider;
    }

    public static ImageView createIcon(Context context, int margin) {
        ImageView icon = new ImageView(context);
        icon.setId(R.id.tl_index_red_point);
        icon.setImageResource(R.drawable.tl_index_red_point);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.topMargin = margin;
        params.rightMargin = margin;
        icon.setLayoutParams(params);
        return icon;
    }

    public static ImageView createRedPointView(Context context, int margin) {
        ImageView point = createIcon(context, margin);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) point.getLayoutParams();
        params.topMargin = margin + context.getResources().getDimensionPixelSize(R.dimen.tl_index_red_point_margin_top);
        params.rightMargin = margin + context.getResources().getDimensionPixelSize(R.dimen.tl_index_red_point_margin_right);
        return point;
    }

    /** A small red badge with text at the top right of its parent; smaller on resized items. */
    public static TextView createTextLabel(Context context, String text, boolean resize, int titleLength) {
        TextView label = createRectangleLabel(context, text, 0);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, resize && titleLength > 4 ? 8 : 10);
        return label;
    }

    public static TextView createRectangleLabel(Context context, String text, int margin) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        label.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xfff25d4b);
        bg.setCornerRadius(4);
        label.setBackgroundDrawable(bg);
        label.setPadding(6, 0, 6, 0);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.topMargin = margin;
        params.rightMargin = margin;
        label.setLayoutParams(params);
        return label;
    }

    /** A centred turning circle with the loading text below it. */
    public static View createLoadingView(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView circle = new ImageView(context);
        circle.setId(R.id.loading_circle_id);
        circle.setImageResource(R.drawable.loading_circle);
        layout.addView(circle);
        TextView text = new TextView(context);
        text.setId(R.id.loading_text_id);
        text.setText(R.string.loading_text);
        text.setPadding(0, context.getResources().getDimensionPixelOffset(R.dimen.loading_view_margin), 0, 0);
        layout.addView(text);
        return layout;
    }

    /** Puts the loading view back into layout, alone, and starts its circle. */
    public static void showLoadingView(ViewGroup layout) {
        if (layout == null) {
            return;
        }
        View circle = layout.findViewById(R.id.loading_circle_id);
        if (circle == null) {
            layout.removeAllViews();
            View loading = createLoadingView(layout.getContext());
            layout.addView(loading);
        }
        onLoadingViewShown(layout);
    }

    public static void onLoadingViewShown(View loadingView) {
        View circle = loadingView.findViewById(R.id.loading_circle_id);
        if (circle != null) {
            RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(Animation.INFINITE);
            animation.setDuration(1000);
            circle.startAnimation(animation);
        }
    }

    public static void onLoadingViewHidden(View loadingView) {
        View circle = loadingView.findViewById(R.id.loading_circle_id);
        if (circle != null) {
            circle.clearAnimation();
        }
    }
}
