/*
 * Builds styled text for TextViews. It colors and optionally resizes a start..end range of a
 * string, places bitmap icons as image spans on fixed character positions, and turns URL spans
 * into clicks routed inside the app. Each public setter builds a SpannableString or builder, then
 * picks a sink: a StaticLayoutView gets a prebuilt StaticLayout from setStaticLayout, and any
 * other TextView gets a max width plus the text. Both sinks cap the width at 66% of the shorter
 * screen side. The icon setters catch any exception and only print it, so bad offsets leave the
 * view's previous text in place. It also renders short badge bitmaps with text drawn over a
 * stretched background.
 */
package com.quavatro.cyvozo.common.util;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.display.DensityUtils;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.AndroidUnit;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.ui.view.StaticLayoutView;
import com.quavatro.cyvozo.business.router.RouterUtil;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.widget.AlignedImageSpan;
import com.quavatro.cyvozo.mechanism.image.ImageUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class TextSpanUtil {
    /**
     * Lays out the text with a bold, anti-aliased, shadowed paint at getTextSize and hands the
     * finished StaticLayout to the view. The layout width is the text's desired single-line width
     * rounded up, then capped. For example, a desired width of 400.2 px gives 401. A desired width
     * of 900 px on a 1080 px wide portrait screen is capped to 712 (1080 * 0.66 = 712.8,
     * truncated), so the text wraps.
     */
    private static void setStaticLayout(StaticLayoutView staticLayoutView, CharSequence text) {
        // The paint's color is never set, so unstyled ranges draw in the default black.
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
        textPaint.density = ResourceUtils.getContext().getResources().getDisplayMetrics().density;
        textPaint.setTextSize(getTextSize());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Letter spacing exists only from API 21, so older devices lay out without it.
            textPaint.setLetterSpacing(0.06f);
        }
        textPaint.setShadowLayer(3.0f, 0.0f, 3.0f, ResourceUtils.getContext().getResources().getColor(R.color.be));
        // Taking the smaller of width and height keeps the same limit in portrait and landscape.
        int screenWidth = (int) ((ResourceUtils.getDisplayMetrics().widthPixels > ResourceUtils.getDisplayMetrics().heightPixels ? ResourceUtils.getDisplayMetrics().heightPixels : ResourceUtils.getDisplayMetrics().widthPixels) * getMaxWidthRatio());
        int measuredWidth = (int) Math.ceil(StaticLayout.getDesiredWidth(text, textPaint));
        if (measuredWidth >= screenWidth) {
            measuredWidth = screenWidth;
        }
        // Line spacing multiplier 1.0 and extra 0 keep default line height; includepad true keeps
        // font padding above and below.
        staticLayoutView.setTextLayout(new StaticLayout(text, textPaint, measuredWidth, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true), StaticLayoutView.TextMode.TEXT_MODE_STATICLAYOUT);
    }

    /**
     * Colors characters 0..iconLen in the view's current text color. The StaticLayoutView paths
     * need this because the layout paint carries no color, and the text before start would
     * otherwise take the paint default. Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
     */
    private static void applyForegroundColor(SpannableString message, int iconLen, TextView textView) {
        message.setSpan(new ForegroundColorSpan(textView.getCurrentTextColor()), 0, iconLen, 33);
    }

    /**
     * Builder variant of the method above, used by the link and number setters.
     */
    private static void applyForegroundColor(SpannableStringBuilder message, int iconLen, TextView textView) {
        message.setSpan(new ForegroundColorSpan(textView.getCurrentTextColor()), 0, iconLen, 33);
    }

    /**
     * Colors content[start, end) with color and, when scalable, sets its size to fontsize sp
     * converted to pixels. start and end must lie within content or setSpan throws, and nothing
     * here catches that.
     */
    public static void setStyledText(TextView textView, String content, int start, int end, @ColorInt int color, boolean scalable, int fontsize, Bitmap textColorIcon) {
        SpannableString ms = new SpannableString(content);
        if (scalable) {
            ms.setSpan(new AbsoluteSizeSpan((int) AndroidUnit.SP.toPx(fontsize)), start, end, 33);
        }
        // Flag 34 (SPAN_EXCLUSIVE_INCLUSIVE) lets the color extend over text inserted at end; the
        // size span uses 33 and does not.
        ms.setSpan(new ForegroundColorSpan(color), start, end, 34);
        if (textView instanceof StaticLayoutView) {
            applyForegroundColor(ms, start, textView);
            setStaticLayout((StaticLayoutView) textView, ms);
            return;
        }
        setScaledText(textView, ms);
    }

    /**
     * Like setStyledText, but first passes content through setText so the view may attach its own
     * spans to it. Only the URL ranges are then kept, each rebound to a UrlClickSpan.
     */
    public static void setStyledTextWithLinks(Context context, TextView textView, String content, int start, int end, @ColorInt int color, boolean scalable, int fontsize) {
        textView.setText(content);
        CharSequence text = textView.getText();
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        if (text instanceof Spannable) {
            int len = text.length();
            Spannable spx = (Spannable) textView.getText();
            URLSpan[] spans = spx.getSpans(0, len, URLSpan.class);
            // clearSpans drops every span copied from the view's text, so only the rebuilt link
            // spans survive before styling is added on top.
            ssb.clearSpans();
            for (URLSpan urlSpan : spans) {
                // Offsets come from spx, which holds the same characters as ssb, so the ranges
                // line up.
                ssb.setSpan(new UrlClickSpan(urlSpan.getURL()), spx.getSpanStart(urlSpan), spx.getSpanEnd(urlSpan), 33);
            }
        }
        if (scalable) {
            ssb.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(context, fontsize)), start, end, 33);
        }
        ssb.setSpan(new ForegroundColorSpan(color), start, end, 34);
        if (textView instanceof StaticLayoutView) {
            applyForegroundColor(ssb, start, textView);
            setStaticLayout((StaticLayoutView) textView, ssb);
            return;
        }
        int screenWidth = (int) ((ResourceUtils.getDisplayMetrics().widthPixels > ResourceUtils.getDisplayMetrics().heightPixels ? ResourceUtils.getDisplayMetrics().heightPixels : ResourceUtils.getDisplayMetrics().widthPixels) * getMaxWidthRatio());
        textView.setMaxWidth(screenWidth);
        textView.setText(ssb);
    }

    /**
     * Draws content with an image on character 0 and one on character 2. After padding, character
     * 2 is content's first character, so an icon there is drawn in its place. Without padding,
     * both spans sit on content's own characters. Content shorter than 3 characters makes setSpan
     * throw, which is only logged.
     */
    public static void setTextWithIcons(Context context, Bitmap leadingIcon, Bitmap badge, Bitmap badge2, TextView textView, String content, int start, int end, @ColorInt int color, boolean scalable, int fontsize, boolean isBroadBadge, Bitmap textColorIcon) {
        try {
            // Two leading spaces reserve room for the icon spans at 0..1 and 2..3.
            if (isBroadBadge || ImageUtils.isBitmapValid(textColorIcon) || ImageUtils.isBitmapValid(leadingIcon)) {
                content = "  " + content;
                start += 2;
                end += 2;
            }
            SpannableString ms = new SpannableString(content);
            if (scalable) {
                ms.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(context, fontsize)), start, end, 33);
            }
            ms.setSpan(new ForegroundColorSpan(color), start, end, 34);
            if (textView instanceof StaticLayoutView) {
                applyForegroundColor(ms, start, textView);
            }
            // applyIconSpans receives badge in its textColorIcon slot and textColorIcon in its
            // badge slot. Character 2 can therefore get textColorIcon when leadingIcon is invalid,
            // and the steps below then add further spans on the same characters.
            applyIconSpans(context, leadingIcon, badge, badge2, isBroadBadge, ms, textColorIcon);
            boolean isIcon01_2B2 = ImageUtils.isBitmapValid(badge) && ImageUtils.isBitmapValid(badge2);
            if (isIcon01_2B2) {
                SafeBitmapDrawable badge01 = new SafeBitmapDrawable(context.getResources(), badge);
                SafeBitmapDrawable badge22 = new SafeBitmapDrawable(context.getResources(), badge2);
                Drawable badgeDrawable = buildDoubleAvatarDrawable(context, badge01, badge22);
                // At 52x22 dp, with the insets from buildDoubleAvatarDrawable, badge2 is drawn 31
                // dp wide and 14 dp tall, offset 20 dp right and 4 dp down.
                badgeDrawable.setBounds(0, 0, DensityUtils.dpToPx(context, 52.0f), DensityUtils.dpToPx(context, 22.0f));
                ms.setSpan(new AlignedImageSpan(badgeDrawable, 0), 0, 1, 33);
            } else if (ImageUtils.isBitmapValid(badge2)) {
                ms.setSpan(new AlignedImageSpan(new SafeBitmapDrawable(context.getResources(), badge2), 1), 0, 1, 33);
            }
            if (ImageUtils.isBitmapValid(leadingIcon)) {
                SafeBitmapDrawable leadingIconDrawable = new SafeBitmapDrawable(context.getResources(), leadingIcon);
                // The leading icon is forced to 15x15 dp whatever the bitmap's size.
                leadingIconDrawable.setBounds(0, 0, DensityUtils.dpToPx(context, 15.0f), DensityUtils.dpToPx(context, 15.0f));
                ms.setSpan(new AlignedImageSpan(leadingIconDrawable, 1), 2, 3, 33);
            } else {
                Bitmap defaultIcon = getDefaultIcon();
                // The default icon is used only when isBroadBadge is set.
                if (ImageUtils.isBitmapValid(defaultIcon) && isBroadBadge) {
                    ms.setSpan(new AlignedImageSpan(new SafeBitmapDrawable(context.getResources(), defaultIcon), 1), 2, 3, 33);
                }
            }
            if (textView instanceof StaticLayoutView) {
                setStaticLayout((StaticLayoutView) textView, ms);
            } else {
                setScaledText(textView, ms);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Places icon spans on fixed characters. Character 0 gets textColorIcon and badge2 layered
     * into one 52x22 dp drawable when both are valid, otherwise badge2 alone. Character 2 gets the
     * first valid choice of leadingIcon (15x15 dp), then badge, then the cached default icon (only
     * when isBroadBadge). The early returns keep it to one span on character 2. Callers fill these
     * slots by position, not by meaning.
     */
    private static void applyIconSpans(Context context, Bitmap leadingIcon, Bitmap textColorIcon, Bitmap badge2, boolean isBroadBadge, SpannableString content, Bitmap badge) {
        if (ImageUtils.isBitmapValid(textColorIcon) && ImageUtils.isBitmapValid(badge2)) {
            Drawable badgeDrawable = buildDoubleAvatarDrawable(context, new SafeBitmapDrawable(context.getResources(), textColorIcon), new SafeBitmapDrawable(context.getResources(), badge2));
            badgeDrawable.setBounds(0, 0, DensityUtils.dpToPx(context, 52.0f), DensityUtils.dpToPx(context, 22.0f));
            content.setSpan(new AlignedImageSpan(badgeDrawable, 1), 0, 1, 33);
        } else if (ImageUtils.isBitmapValid(badge2)) {
            content.setSpan(new AlignedImageSpan(new SafeBitmapDrawable(context.getResources(), badge2), 1), 0, 1, 33);
        }
        if (ImageUtils.isBitmapValid(leadingIcon)) {
            SafeBitmapDrawable leadingIconDrawable = new SafeBitmapDrawable(context.getResources(), leadingIcon);
            leadingIconDrawable.setBounds(0, 0, DensityUtils.dpToPx(context, 15.0f), DensityUtils.dpToPx(context, 15.0f));
            content.setSpan(new AlignedImageSpan(leadingIconDrawable, 1), 2, 3, 33);
            return;
        }
        if (ImageUtils.isBitmapValid(badge)) {
            content.setSpan(new AlignedImageSpan(new SafeBitmapDrawable(context.getResources(), badge), 1), 2, 3, 33);
            return;
        }
        if (isBroadBadge) {
            Bitmap defaultIcon = getDefaultIcon();
            if (ImageUtils.isBitmapValid(defaultIcon)) {
                content.setSpan(new AlignedImageSpan(new SafeBitmapDrawable(context.getResources(), defaultIcon), 1), 2, 3, 33);
            }
        }
    }

    /**
     * Stacks two bitmaps into a LayerDrawable. Layer 0 fills the bounds; layer 1 is inset 20 dp
     * left, 4 dp top, 1 dp right and 4 dp bottom. The LayerDrawable recomputes each layer's bounds
     * from these insets when its own bounds are set, so the setBounds calls here are overridden
     * once a caller sizes it.
     */
    private static Drawable buildDoubleAvatarDrawable(Context context, BitmapDrawable badge01, BitmapDrawable badge02) {
        BitmapDrawable[] badgeLayers = {badge01, badge02};
        badge01.setBounds(0, 0, DensityUtils.dpToPx(context, 52.0f), DensityUtils.dpToPx(context, 24.0f));
        badge02.setBounds(0, 0, DensityUtils.dpToPx(context, 30.0f), DensityUtils.dpToPx(context, 15.0f));
        LayerDrawable badgeDrawable = new LayerDrawable(badgeLayers);
        badgeDrawable.setLayerInset(0, 0, 0, 0, 0);
        badgeDrawable.setLayerInset(1, DensityUtils.dpToPx(context, 20.0f), DensityUtils.dpToPx(context, 4.0f), DensityUtils.dpToPx(context, 1.0f), DensityUtils.dpToPx(context, 4.0f));
        return badgeDrawable;
    }

    /**
     * Pads when textColorIcon is merely non-null, or when badge is valid. leadingIcon goes on
     * character 0; character 2 gets textColorIcon if valid, otherwise badge. For example, content
     * "hi" with start 0, end 2 and a valid badge becomes "  hi". The color then covers 2..4, and
     * the badge is drawn in place of "h" at 2..3.
     */
    public static void setTextWithBadges(Context context, Bitmap leadingIcon, TextView textView, String content, int start, int end, @ColorInt int color, boolean scalable, int fontsize, Bitmap textColorIcon, Bitmap badge) {
        try {
            if (textColorIcon != null || ImageUtils.isBitmapValid(badge)) {
                content = "  " + content;
                start += 2;
                end += 2;
            }
            SpannableString ms = new SpannableString(content);
            if (scalable) {
                ms.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(context, fontsize)), start, end, 33);
            }
            ms.setSpan(new ForegroundColorSpan(color), start, end, 34);
            if (textView instanceof StaticLayoutView) {
                applyForegroundColor(ms, start, textView);
            }
            if (ImageUtils.isBitmapValid(leadingIcon)) {
                ms.setSpan(new AlignedImageSpan(new SafeBitmapDrawable(context.getResources(), leadingIcon), 1), 0, 1, 33);
            }
            if (ImageUtils.isBitmapValid(textColorIcon)) {
                ms.setSpan(new AlignedImageSpan(new SafeBitmapDrawable(context.getResources(), textColorIcon), 1), 2, 3, 33);
            } else if (ImageUtils.isBitmapValid(badge)) {
                ms.setSpan(new AlignedImageSpan(new SafeBitmapDrawable(context.getResources(), badge), 1), 2, 3, 33);
            }
            if (textView instanceof StaticLayoutView) {
                setStaticLayout((StaticLayoutView) textView, ms);
            } else {
                setScaledText(textView, ms);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Holds the scaled default icon once getDefaultIcon has run; null until then.
     */
    private static Bitmap cachedIcon = null;

    /**
     * Loads drawable R.drawable.li on the first call and scales it to a square of R.dimen.fl
     * pixels. Later calls return the cached bitmap without touching resources. The cast assumes
     * the resource is a BitmapDrawable, otherwise it throws ClassCastException.
     */
    private static Bitmap getDefaultIcon() {
        if (cachedIcon != null) {
            return cachedIcon;
        }
        cachedIcon = ((BitmapDrawable) ResourceUtils.getAppContext().getResources().getDrawable(R.drawable.li)).getBitmap();
        int tagSize = ResourceUtils.getAppContext().getResources().getDimensionPixelSize(R.dimen.fl);
        if (ImageUtils.isBitmapValid(cachedIcon)) {
            cachedIcon = ImageUtils.scaleBitmap(cachedIcon, tagSize, tagSize);
        }
        return cachedIcon;
    }

    /**
     * Pads the front with two spaces when isDefaultIcon is set or leadingIcon is valid. It pads
     * the end with two spaces when textColorIcon is valid, and that trailing pair carries
     * textColorIcon sized to the view's line height. For example, "abc" with both conditions
     * becomes "  abc  " (length 7), with the color shifted by 2 and the trailing icon spanning
     * 5..7.
     */
    public static void setTextWithIconsAndBadge(Context context, Bitmap icon_1st, Bitmap avatar, Bitmap avatar2, TextView textView, String content, int start, int end, @ColorInt int color, boolean scalable, int fontsize, Bitmap textColorIcon, boolean isDefaultIcon, Bitmap leadingIcon) {
        try {
            String wholeText = content;
            if (isDefaultIcon || ImageUtils.isBitmapValid(leadingIcon)) {
                wholeText = "  " + content;
                start += 2;
                end += 2;
            }
            if (ImageUtils.isBitmapValid(textColorIcon)) {
                wholeText = wholeText + "  ";
            }
            SpannableString ms = new SpannableString(wholeText);
            if (scalable) {
                ms.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(context, fontsize)), start, end, 33);
            }
            ms.setSpan(new ForegroundColorSpan(color), start, end, 34);
            if (textView instanceof StaticLayoutView) {
                applyForegroundColor(ms, start, textView);
            }
            // Both avatars valid gives the layered 52x22 dp drawable on character 0; only avatar2
            // valid gives it alone.
            if (ImageUtils.isBitmapValid(avatar) && ImageUtils.isBitmapValid(avatar2)) {
                Drawable tempDrawable = buildDoubleAvatarDrawable(context, new SafeBitmapDrawable(context.getResources(), avatar), new SafeBitmapDrawable(context.getResources(), avatar2));
                tempDrawable.setBounds(0, 0, DensityUtils.dpToPx(context, 52.0f), DensityUtils.dpToPx(context, 22.0f));
                ms.setSpan(new AlignedImageSpan(tempDrawable, 0), 0, 1, 33);
            } else if (ImageUtils.isBitmapValid(avatar2)) {
                ms.setSpan(new AlignedImageSpan(new SafeBitmapDrawable(context.getResources(), avatar2), 1), 0, 1, 33);
            }
            if (ImageUtils.isBitmapValid(icon_1st)) {
                SafeBitmapDrawable d = new SafeBitmapDrawable(context.getResources(), icon_1st);
                d.setBounds(0, 0, DensityUtils.dpToPx(context, 15.0f), DensityUtils.dpToPx(context, 15.0f));
                ms.setSpan(new AlignedImageSpan(d, 1), 2, 3, 33);
            } else {
                Bitmap defaultIcon = getDefaultIcon();
                if (ImageUtils.isBitmapValid(defaultIcon) && isDefaultIcon) {
                    ms.setSpan(new AlignedImageSpan(new SafeBitmapDrawable(context.getResources(), defaultIcon), 1), 2, 3, 33);
                }
            }
            // Here applyIconSpans gets avatar as its textColorIcon slot, avatar2 as badge2 and
            // leadingIcon as badge. It adds spans on characters 0 and 2 after the ones set above.
            applyIconSpans(context, icon_1st, avatar, avatar2, isDefaultIcon, ms, leadingIcon);
            // Read after padding, so the length includes the trailing two spaces.
            int wholeTextLength = ms.length();
            if (ImageUtils.isBitmapValid(textColorIcon)) {
                ms.setSpan(new AlignedImageSpan(new SafeBitmapDrawable(context.getResources(), textColorIcon, textView.getLineHeight()), 0), wholeTextLength - 2, wholeTextLength, 33);
            }
            if (textView instanceof StaticLayoutView) {
                setStaticLayout((StaticLayoutView) textView, ms);
            } else {
                setScaledText(textView, ms);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Caps the width at 66% of the shorter screen side before setting the text, e.g. a 1080x2340
     * screen gives 712 px, so long text wraps inside the view.
     */
    private static void setScaledText(TextView textView, SpannableString ms) {
        int screenWidth = (int) ((ResourceUtils.getDisplayMetrics().widthPixels > ResourceUtils.getDisplayMetrics().heightPixels ? ResourceUtils.getDisplayMetrics().heightPixels : ResourceUtils.getDisplayMetrics().widthPixels) * getMaxWidthRatio());
        textView.setMaxWidth(screenWidth);
        textView.setText(ms);
    }

    /**
     * Pads the front only when textColorIcon_ is valid. textColorIcon goes on character 0,
     * textColorIcon_ on character 2, and leadingIcon on the last character of the padded string.
     * Empty, unpadded content with a valid leadingIcon asks for a span at -1..0, which throws and
     * is only logged.
     */
    public static void setTextWithTwoIcons(Context context, Bitmap textColorIcon, Bitmap leadingIcon, TextView textView, String content, int start, int end, @ColorInt int color, boolean scalable, int fontsize, Bitmap textColorIcon_) {
        try {
            if (ImageUtils.isBitmapValid(textColorIcon_)) {
                content = "  " + content;
                start += 2;
                end += 2;
            }
            SpannableString ms = new SpannableString(content);
            if (scalable) {
                ms.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(context, fontsize)), start, end, 33);
            }
            ms.setSpan(new ForegroundColorSpan(color), start, end, 34);
            if (textView instanceof StaticLayoutView) {
                applyForegroundColor(ms, start, textView);
            }
            if (ImageUtils.isBitmapValid(textColorIcon)) {
                ms.setSpan(new AlignedImageSpan(new SafeBitmapDrawable(context.getResources(), textColorIcon), 1), 0, 1, 33);
            }
            if (ImageUtils.isBitmapValid(textColorIcon_)) {
                ms.setSpan(new AlignedImageSpan(new SafeBitmapDrawable(context.getResources(), textColorIcon_), 1), 2, 3, 33);
            }
            if (ImageUtils.isBitmapValid(leadingIcon)) {
                ms.setSpan(new AlignedImageSpan(new SafeBitmapDrawable(context.getResources(), leadingIcon), 1), content.length() - 1, content.length(), 33);
            }
            if (textView instanceof StaticLayoutView) {
                setStaticLayout((StaticLayoutView) textView, ms);
            } else {
                setScaledText(textView, ms);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Adds no padding: a valid textColorIcon is drawn in place of the last character of content.
     * Empty content makes setSpan throw, which is caught and logged.
     */
    public static void setTextWithIcon(Context context, Bitmap textColorIcon, TextView textView, String content, int start, int end, @ColorInt int color, boolean scalable, int fontsize, Bitmap textColorIcon_) {
        try {
            SpannableString ms = new SpannableString(content);
            if (scalable) {
                ms.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(context, fontsize)), start, end, 33);
            }
            ms.setSpan(new ForegroundColorSpan(color), start, end, 34);
            if (textView instanceof StaticLayoutView) {
                applyForegroundColor(ms, start, textView);
            }
            if (ImageUtils.isBitmapValid(textColorIcon)) {
                ms.setSpan(new AlignedImageSpan(new SafeBitmapDrawable(context.getResources(), textColorIcon), 0), content.length() - 1, content.length(), 33);
            }
            if (textView instanceof StaticLayoutView) {
                setStaticLayout((StaticLayoutView) textView, ms);
            } else {
                setScaledText(textView, ms);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Formats fmtRes with value and colors every match of the value's decimal text. For example,
     * value 5 in "5 of 15" colors both the leading "5" and the "5" inside "15". The digits and any
     * minus sign are matched literally, since neither is special in a regex.
     */
    public static void setHighlightedNumber(TextView view, int fmtRes, int value, @ColorInt int color) {
        String text = ResourceUtils.formatString(fmtRes, Integer.valueOf(value));
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(text);
        Matcher matcher = Pattern.compile(String.valueOf(value)).matcher(text);
        while (matcher.find()) {
            ssBuilder.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(), 33);
        }
        if (view instanceof StaticLayoutView) {
            setStaticLayout((StaticLayoutView) view, ssBuilder);
            return;
        }
        int screenWidth = (int) ((ResourceUtils.getDisplayMetrics().widthPixels > ResourceUtils.getDisplayMetrics().heightPixels ? ResourceUtils.getDisplayMetrics().heightPixels : ResourceUtils.getDisplayMetrics().widthPixels) * getMaxWidthRatio());
        view.setMaxWidth(screenWidth);
        view.setText(ssBuilder);
    }

    /**
     * Removes every character other than 0-9, e.g. "a1-2 b3" gives "123"; text must be non-null.
     */
    public static String stripNonDigits(String text) {
        return Pattern.compile("[^0-9]").matcher(text).replaceAll("").trim();
    }

    /**
     * Dimension R.dimen.cn in pixels. It sets the StaticLayout paint size and the height of
     * createTextBitmap.
     */
    public static int getTextSize() {
        return ResourceUtils.getResources().getDimensionPixelSize(R.dimen.cn);
    }

    /**
     * Returns the same dimension as getTextSize.
     */
    public static int getDefaultTextSize() {
        return ResourceUtils.getResources().getDimensionPixelSize(R.dimen.cn);
    }

    /**
     * The fraction of the shorter screen side used as the maximum text width by every width cap
     * here.
     */
    public static float getMaxWidthRatio() {
        return 0.66f;
    }

    /**
     * Renders text as a badge bitmap. Everything from the first "市" onward is dropped, the
     * background drawable R.drawable.ss is stretched over the whole bitmap, and the text is drawn
     * bold in color R.color.h0. The width is text length times getBadgeWidth plus half a badge
     * width, and the height is getTextSize. For example, two characters at a 30 px badge width
     * give 75 px. text must be non-null.
     */
    public static Bitmap createTextBitmap(String text) {
        if (text.contains("市")) {
            text = text.substring(0, text.indexOf("市"));
        }
        Bitmap bitmap = ((BitmapDrawable) ContextCompat.getDrawable(ResourceUtils.getContext(), R.drawable.ss)).getBitmap();
        Bitmap newBitmap = Bitmap.createBitmap((text.length() * getBadgeWidth()) + (getBadgeWidth() / 2), getTextSize(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        Paint paint = new Paint();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(0, 0, newBitmap.getWidth(), newBitmap.getHeight()), paint);
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        textPaint.setTextSize(getBadgeTextSize());
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setColor(ContextCompat.getColor(ResourceUtils.getContext(), R.color.h0));
        // x is R.dimen.dr; y is the baseline, at R.dimen.e_ plus half the bitmap height.
        canvas.drawText(text, ResourceUtils.getResources().getDimensionPixelSize(R.dimen.dr), ResourceUtils.getResources().getDimensionPixelSize(R.dimen.e_) + getTextSize() / 2, textPaint);
        canvas.save(31);
        canvas.restore();
        return newBitmap;
    }

    /**
     * Returns 13 dp when the user is the room creator and a room activity exists, otherwise 10 dp.
     * getBadgeWidth uses the same test, so text size and width switch together.
     */
    public static int getBadgeTextSize() {
        if (RoomManager.isCreator() && RoomManager.ins().roomActivity != null) {
            return DensityUtils.dpToPx(ResourceUtils.getContext(), 13.0f);
        }
        return DensityUtils.dpToPx(ResourceUtils.getContext(), 10.0f);
    }

    /**
     * Per-character badge width: R.dimen.cn under the creator test, otherwise R.dimen.ca.
     */
    public static int getBadgeWidth() {
        if (RoomManager.isCreator() && RoomManager.ins().roomActivity != null) {
            return ResourceUtils.getResources().getDimensionPixelSize(R.dimen.cn);
        }
        return ResourceUtils.getResources().getDimensionPixelSize(R.dimen.ca);
    }

    /**
     * Link span whose click goes through RoomVisitorAspect; openUrl routes the stored URL through
     * RouterUtil with the source tag "pub_msg".
     */
    static class UrlClickSpan extends ClickableSpan {
        /**
         * Describes onClick's execution join point; it is set in the static initializer, before
         * any instance can be clicked.
         */
        private static JoinPoint.StaticPart clickStaticPart;
        private String url;

        static final void openUrl(UrlClickSpan linkSpan, View view, JoinPoint wrap) {
            RouterUtil.route(view.getContext(), linkSpan.url, "pub_msg");
        }

        UrlClickSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View view) {
            JoinPoint joinPoint = Factory.makeJP(clickStaticPart, this, this, view);
            RoomVisitorAspect aspect = RoomVisitorAspect.aspectOf();
            // Order matters: UrlClickClosure.run reads state[0] as the span, state[1] as the view
            // and state[2] as the join point.
            Object[] state = {this, view, joinPoint};
            // The aspect decides whether the click proceeds to openUrl.
            aspect.aroundClick(new UrlClickClosure(state).linkClosureAndJoinPoint(69648));
        }

        /**
         * Builds clickStaticPart from a method-execution signature of a public onClick taking one
         * View and returning void.
         */
        private static void initJoinPoints() {
            Factory factory = new Factory("StringUtil.java", UrlClickSpan.class);
            clickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.common.util.StringUtil$MyURLSpan", "android.view.View", "widget", "", "void"), 141);
        }

        static {
            initJoinPoints();
        }
    }
}
