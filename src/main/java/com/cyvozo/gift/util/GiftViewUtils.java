/*
 * Small view and formatting helpers for gift screens: null-tolerant queue checks, a resized image
 * load, partial text styling, rank level icons, string lookup with no context, a 7- or 9-character
 * check and a file suffix per gift type. setRankLevelIcon alone does asynchronous work. It posts
 * the result to the main thread and uses the view's tag to drop outdated results.
 */
package com.cyvozo.gift.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.mechanism.image.ImageUtils;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader2;
import com.quavatro.cyvozo.mechanism.image2.ImageUrlUtils;
import com.quavatro.cyvozo.mechanism.user.resource.ResourceManager;
import com.quavatro.cyvozo.mechanism.user.resource.ranklevel.RankLevelModel;

import java.util.Queue;

public class GiftViewUtils {
    public static final String TAG = GiftViewUtils.class.getSimpleName();


    public static boolean isNotEmpty(Queue<?> queue) {
        return !isEmpty(queue);
    }

    /**
     * A null queue counts as empty, so callers need no separate null check.
     */
    public static boolean isEmpty(Queue<?> queue) {
        return queue == null || queue.size() <= 0;
    }

    /**
     * Requests a 100 by 100 version of url through ImageUrlUtils and loads it with the SMALL cache
     * choice.
     */
    public synchronized static void loadSmallImage(SimpleDraweeView view, String url, Object... args) {
        final int imageWidth = 100;
        final int imageHeight = 100;
        String smallImageUrl = ImageUrlUtils.getResizedUrl(url, imageWidth, imageHeight);
        ImageLoader2.loadImage(view, smallImageUrl, ImageRequest.CacheChoice.SMALL);
    }

    /**
     * Change the text.
     *
     * @param context     The context of application or activity. This context is use for get the resource.
     * @param text        The view to set the text on.
     * @param content     The text to change.
     * @param start       The start index.
     * @param end         The end index.
     * @param color       The color.
     * @param needResize  The flag of the size need change.
     * @param newTextSize If the needResize is true, the text size will contain the value.
     */

    public static void setStyledText(Context context, TextView text, String content, int start, int end, int color,
                                     boolean needResize, int newTextSize) {
        // start and end must lie inside content, or setSpan throws IndexOutOfBoundsException. The
        // size span excludes both ends while the color span includes its end, so text later
        // inserted right after end takes the color but not the size. newTextSize goes through
        // DensityUtils.toPx before use.
        SpannableString sp = new SpannableString(content);

        if (needResize) {
            //设置字体大小，需要resource支持
            sp.setSpan(new AbsoluteSizeSpan(DensityUtils.toPx(context, newTextSize)),
                    start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        //android.graphics.Color 使用；不要使用Resource.getColor
        sp.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        text.setText(sp);
    }


    public static void setRankLevelIcon(final ImageView view, int rankLevel, int orientation) {
        if (view == null) {
            return;
        }
        // Level 0 is shown as level 1.
        if (rankLevel == 0) {
            rankLevel = 1;
        }
        final int resDrawable = ResourceManager.getInstance().getRankLevelDrawable(rankLevel);
        // A bundled drawable wins over a remote image; clearing the tag makes any pending remote
        // load for this view discard its bitmap.
        if (resDrawable > 0) {
            view.setTag(null);
            Bitmap bm = ImageUtils.decodeResource(view.getContext(), resDrawable);
            view.setImageBitmap(bm);
        } else {
            RankLevelModel model = ResourceManager.getInstance().getRankLevel(rankLevel);
            if (model == null) {
                view.setTag(null);
                view.setImageBitmap(null);
            } else {
                // Orientation 1 selects the blk field and any other value selects the glk field.
                // The URL is stored as the tag before fetching, so only the latest request for
                // this view may set its bitmap.
                final String url = ImageUrlUtils.getImageUrl(orientation == 1 ? model.blk : model.glk);
                view.setTag(url);
                ImageUtils.fetchCachedBitmap(url, new ImageUtils.BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(final Bitmap loadBitmap) {
                        if (ImageUtils.isBitmapValid(loadBitmap) && view != null) {
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the main thread. If the view got another level (new
                                    // tag) or a local drawable (null tag) meanwhile, this bitmap
                                    // is dropped.
                                    String tag = (String) view.getTag();
                                    if (tag != null && tag.equalsIgnoreCase(url)) {
                                        view.setImageBitmap(loadBitmap);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    /**
     * Returns "" instead of failing when context is null; formatting follows Resources.getString.
     */
    public static String getStringSafe(Context context, int resId, Object... formatArgs) {
        String result = "";
        if (context != null) {
            result = context.getResources().getString(resId, formatArgs);
        }
        return result;
    }

    /**
     * True for a non-empty string of exactly 7 or 9 characters; which characters it holds is not
     * checked.
     */
    public static boolean isValidCode(String uid) {
        boolean checkResult = false;
        if (!StringUtils.isEmpty((CharSequence) uid)) {
            if (uid.length() == 9) {
                checkResult = true;
            } else if (uid.length() == 7) {
                checkResult = true;
            }
        }
        return checkResult;
    }

    /**
     * Gift type 6 maps to ".svga" and every other type, unknown ones included, maps to ".zip".
     */
    public static String getFileSuffix(int giftType) {
        String suffix;

        if (giftType == 6) {
            suffix = ".svga";
        } else {
            suffix = ".zip";
        }
        return suffix;
    }


}
