package com.daltedex.smartdialer.todos;

import android.graphics.Bitmap;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;

import com.daltedex.smartdialer.model.AppContext2;
import com.daltedex.smartdialer.utils.DimenUtil;
import com.daltedex.smartdialer.utils.ImageUtil;
import com.daltedex.common.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class TodoUtils
{
    /**
     * Regex to scan for e-mail addresses.
     */
    public static final Pattern VALID_EMAIL_ADDRESS_REGEX        = Pattern.compile(
            "[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}", Pattern.CASE_INSENSITIVE);

    /**
     * Loose regex for phone numbers.
     */
    public static final Pattern VALID_PHONE_NUMBER_REGEX         = Pattern
                                                                         .compile("\\+?\\d{2,4}[\\- ]?[\\d\\-]+");

    /**
     * @param index
     *            index[0] contains the start index of the substring to highlight, while index[1]
     *            contains its length.
     * @return the text with the substring highlighted, or null if text is null.
     */
    public static Spanned getSpanString(String text, int[] index)
    {
        if (text == null)
        {
            return null;
        }

        if (index == null)
        {
            return new SpannableString(text);
        }

        final SpannableString spanText = new SpannableString(text);
        // The highlight covers index[0] up to index[0] + index[1]. For example, "abcdef" with {2,
        // 3} highlights "cde". If that range runs past the end of the text, the text comes back
        // with no highlight; index must have at least two entries.
        if (index != null && text.length() >= index[0] + index[1])
        {
            ForegroundColorSpan blueForegroundColorSpan = new ForegroundColorSpan(AppContext2
                    .getContext()
                    .getResources()
                    .getColor(R.color.todo_hightlight_text_color));
            spanText.setSpan(blueForegroundColorSpan, index[0], index[0] + index[1],
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spanText;
    }

    public static void loadPhoto(final String photoUrl, final ImageView imageView,
            final Map<String, Bitmap> caches)
    {
        if (photoUrl == null)
        {
            return;
        }

        // On a cache hit the image is set at once on the calling thread. On a miss, each call
        // starts its own decode thread, even for a URL that is already loading.
        if (caches.containsKey(photoUrl))
        {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(caches.get(photoUrl));
        } else
        {
            // decode in the background, then cache and show it on the main thread
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    final Bitmap bitmap = ImageUtil.loadScaledBitmap(photoUrl,
                            DimenUtil.getDimensionPixelSize(R.dimen.todo_item_height));
                    // A failed decode caches nothing and leaves the image as it is, so a later
                    // call tries again.
                    if (bitmap != null)
                    {
                        AppContext2.getInstance().getHandler().post(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                // The cache is written only here, on the handler's thread; the
                                // lookups above run on the caller's thread.
                                caches.put(photoUrl, bitmap);
                                imageView.setImageBitmap(bitmap);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Utils to add query parameter "self_source" for an url
     * 
     * @param url
     *            origin url
     * @return processed link after adding the query parameter "self_source=todo_list".
     */
    public static String generateTodoLink(String url)
    {
        if (url.contains("?"))
        {
            return String.format("%s&self_source=%s", url, "todo_list");
        }
        return String.format("%s?self_source=%s", url, "todo_list");
    }

    public static String formatDate(String template, long time)
    {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe. Locale.US
        // fixes digits and month names; the default time zone applies.
        SimpleDateFormat sdf = new SimpleDateFormat(template, Locale.US);
        return sdf.format(new Date(time));
    }

}
