/*
 * Static helpers shared by the app's screens: they map and display follow relations, load
 * verification, rank, game and gift images, format counts and percents, run the camera and gallery
 * image flows, and read and write a log text file. The follow methods all compare against the same
 * five relation strings kept as private constants. setVerifiedBadge and getVerifiedPic share
 * rankCache and run under the class lock, so a level learned by one is seen by the other. Badge
 * and icon loaders ask ResourceManager first for a bundled drawable and fall back to a remote
 * image URL. Both camera launchers create a MediaStore entry through createTempImageUri and hand
 * it to the activity before starting the capture.
 */
package com.quavatro.cyvozo.common.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.cyvozo.gift.giftwall.delegate.model.GiftModel;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.android.DeviceFlags;
import com.quavatro.cyvozo.base.utils.anti.emulator.FindEmulator;
import com.quavatro.cyvozo.base.utils.io.IoUtils;
import com.quavatro.cyvozo.base.utils.io.IoUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.business.room.model.manager.RoomManager;
import com.quavatro.cyvozo.business.room.model.manager.SingletonConfig;
import com.quavatro.cyvozo.business.router.RouterUtil;
import com.quavatro.cyvozo.business.user.account.ui.UserInfoEditActivity;
import com.quavatro.cyvozo.business.user.follow.model.manager.FollowCacheManager;
import com.quavatro.cyvozo.common.plugin.model.UserModel;
import com.quavatro.cyvozo.common.widget.StatusBarUtils;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.common.widget.dialog.DialogHelper;
import com.quavatro.cyvozo.mechanism.chatter.resource.GameResourceManager;
import com.quavatro.cyvozo.mechanism.event.EventCenter;
import com.quavatro.cyvozo.mechanism.image.ImageUtils;
import com.quavatro.cyvozo.mechanism.image2.BitmapLoader;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader2;
import com.quavatro.cyvozo.mechanism.image2.ImageLoader2.ImageLoadListener;
import com.quavatro.cyvozo.mechanism.image2.ImageUrlUtils;
import com.quavatro.cyvozo.mechanism.permission.PermissionHelper;
import com.quavatro.cyvozo.mechanism.user.UserManager;
import com.quavatro.cyvozo.mechanism.user.resource.ResourceManager;
import com.quavatro.cyvozo.mechanism.user.resource.ranklevel.RankLevelModel;
import com.quavatro.cyvozo.mechanism.user.resource.verification.VerifiedModel;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View的工具类
 */
@Deprecated
public class ViewHelper {

    public static void sendRefreshRequest() {
        // Posts event id 3023 to EventCenter with two zero arguments and no payload; the listeners
        // registered for that id decide what happens.
        EventCenter.getInstance().post(3023, 0, 0, null);
    }

    /**
     * @Description: 判断该设备的外部存储设备是否可用(即是否有SD卡)
     */
    public static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED counts, so a card mounted read-only (MEDIA_MOUNTED_READ_ONLY) or one
        // that is removed or unmounted gives false.
        String state = Environment.getExternalStorageState();
        return state.equals(android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * @Description: 更新显示文本
     */
    public static String getTextOrDefault(String s, int i) {
        // For an empty input the result is the R.string.dx text followed by the number, e.g. null
        // with 5 gives that text plus "5"; any other input comes back trimmed of surrounding
        // whitespace.
        if (StringUtils.isEmpty(s)) {
            return ResourceUtils.getString(R.string.dx) + String.valueOf(i);
        } else {
            return s.trim();
        }
    }

    /**
     * Maps a user's portrait string to the last non-zero verification level seen for it. When a
     * caller later passes level 0 for the same portrait, the remembered level is used instead.
     * Both users of the map clear it once it holds more than 256 entries, so it never grows past
     * 257.
     */
    private static HashMap<String, Integer> rankCache = new HashMap<String, Integer>();

    /**
     * The optional first vararg must be a UserModel, because its portrait is the cache key. The
     * method is synchronized on the class because rankCache is a plain HashMap shared with
     * getVerifiedPic.
     */
    public synchronized static void setVerifiedBadge(SimpleDraweeView pic, int verified, Object... obj) {
        if (rankCache.size() > 256) {
            rankCache.clear();
        }
        String portrait = "";
        if (obj != null && obj.length > 0) {
            portrait = ((UserModel) obj[0]).portrait;
        }
        // A zero level with a known portrait is replaced by the cached level, so a badge shown
        // once stays shown for later callers that pass 0.
        if (verified == 0 && !portrait.isEmpty()) {
            Integer value = rankCache.get(portrait);
            if (value != null) {
                verified = value;
            }
        }
        // With a null view nothing is cached or shown, even for a non-zero level.
        if (pic != null) {
            if (verified == 0) {
                pic.setVisibility(View.GONE);
            } else {
                // Stores the level before the model lookup, so it is remembered even when no badge
                // picture exists for it.
                rankCache.put(portrait, verified);
                VerifiedModel model = ResourceManager.getInstance().getVerifiedModel(verified);
                if (model != null && !StringUtils.isEmpty(model.pic)) {
                    pic.setVisibility(View.VISIBLE);
                    // Asks for a 100x100 resized copy and uses the small image cache, since badges
                    // are drawn small.
                    ImageLoader2.loadImage(pic, ImageUrlUtils.getResizedUrl(model.pic, 100, 100), ImageRequest.CacheChoice.SMALL);
                } else {
                    pic.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Same cache rules as setVerifiedBadge, but it returns the badge picture URL instead of
     * drawing it. The result is "" for a null model, for a level that stays 0 after the cache
     * lookup, or when ResourceManager has no model for the level.
     */
    public synchronized static String getVerifiedPic(UserModel model) {
        if (rankCache.size() > 256) {
            rankCache.clear();
        }
        if (model == null) {
            return "";
        }
        String portrait = model.portrait;
        int rank_veri = model.rank_veri;
        if (rank_veri == 0 && !portrait.isEmpty()) {
            Integer value = rankCache.get(portrait);
            if (value != null) {
                rank_veri = value;
            }
        }
        if (rank_veri == 0) {
            return "";
        } else {
            rankCache.put(portrait, rank_veri);
            String result = "";
            VerifiedModel model1 = ResourceManager.getInstance().getVerifiedModel(rank_veri);
            if (model1 != null) {
                result = model1.pic;
            }
            return result;
        }
    }

    /**
     * Works out the new relation after the current user follows (relation true) or unfollows
     * (false), keeping what the other side does. For example, "befollow" with true gives "mutual",
     * and "mutual" with false gives "befollow". "self" stays "self". An empty or unknown input
     * gives "".
     */
    public static String mapFollowState(String reverse_relation, boolean relation) {
        String status = "";
        if (TextUtils.isEmpty(reverse_relation)) {
            status = "";
        } else if (reverse_relation.equals(RELATION_FOLLOWING)) {
            if (relation) {
                status = RELATION_FOLLOWING;
            } else {
                status = RELATION_NULL;
            }
        } else if (reverse_relation.equals(RELATION_BE_FOLLOWING)) {
            if (relation) {
                status = RELATION_MUTUAL;
            } else {
                status = RELATION_BE_FOLLOWING;
            }

        } else if (reverse_relation.equals(RELATION_MUTUAL)) {
            if (relation) {
                status = RELATION_MUTUAL;
            } else {
                status = RELATION_BE_FOLLOWING;
            }

        } else if (reverse_relation.equals(RELATION_NULL)) {
            if (relation) {
                status = RELATION_FOLLOWING;
            } else {
                status = RELATION_NULL;
            }

        } else if (reverse_relation.equals(RELATION_SELF)) {
            status = RELATION_SELF;
        }
        return status;
    }

    /**
     * Applies the same mapping as mapFollowState and also updates the label. The view gets
     * R.string.mi when relation is true and R.string.md when false, and it is hidden for "self".
     * An empty input returns "" without touching the view, so the view may be null only then. An
     * unknown value makes the view visible, keeps its old text and returns "".
     */
    public static String applyFollowState(TextView me, String reverse_relation, boolean relation) {
        String status = "";
        if (TextUtils.isEmpty(reverse_relation)) {
            status = "";
        } else {
            me.setVisibility(View.VISIBLE);
            if (reverse_relation.equals(RELATION_FOLLOWING)) {
                if (relation) {
                    me.setText(ResourceUtils.getString(R.string.mi));
                    status = RELATION_FOLLOWING;
                } else {
                    me.setText(ResourceUtils.getString(R.string.md));
                    status = RELATION_NULL;
                }
            } else if (reverse_relation.equals(RELATION_BE_FOLLOWING)) {
                if (relation) {
                    me.setText(ResourceUtils.getString(R.string.mi));
                    status = RELATION_MUTUAL;
                } else {
                    me.setText(ResourceUtils.getString(R.string.md));
                    status = RELATION_BE_FOLLOWING;
                }

            } else if (reverse_relation.equals(RELATION_MUTUAL)) {
                if (relation) {
                    me.setText(ResourceUtils.getString(R.string.mi));
                    status = RELATION_MUTUAL;
                } else {
                    me.setText(ResourceUtils.getString(R.string.md));
                    status = RELATION_BE_FOLLOWING;
                }

            } else if (reverse_relation.equals(RELATION_NULL)) {
                if (relation) {
                    me.setText(ResourceUtils.getString(R.string.mi));
                    status = RELATION_FOLLOWING;
                } else {
                    me.setText(ResourceUtils.getString(R.string.md));
                    status = RELATION_NULL;
                }

            } else if (reverse_relation.equals(RELATION_SELF)) {
                me.setVisibility(View.GONE);
                status = RELATION_SELF;
            }
        }
        return status;
    }

    /**
     * Labels a view from a status that has already been mapped. "following" and "mutual" get
     * R.string.mi, while "befollow" and "null" get R.string.md. An unknown status leaves the view
     * visible with its previous text.
     */
    public static void setFollowText(TextView me, String status) {

        if (me == null || TextUtils.isEmpty(status)) {
            return;
        }
        me.setVisibility(View.VISIBLE);
        if (status.equals(RELATION_FOLLOWING)) {
            me.setText(ResourceUtils.getString(R.string.mi));
        } else if (status.equals(RELATION_BE_FOLLOWING)) {
            me.setText(ResourceUtils.getString(R.string.md));
        } else if (status.equals(RELATION_MUTUAL)) {
            me.setText(ResourceUtils.getString(R.string.mi));
        } else if (status.equals(RELATION_NULL)) {
            me.setText(ResourceUtils.getString(R.string.md));
        } else if (status.equals(RELATION_SELF)) {
            me.setVisibility(View.GONE);
        }

    }

    /**
     * True only for "following" and "mutual", the two states in which the current user follows the
     * other side. The empty branches for "null" and "self" leave the result false.
     */
    public static boolean isFollowing(String reverserelation) {
        boolean flag = false;
        if (reverserelation != null) {
            if (reverserelation.equals(RELATION_FOLLOWING)) {
                flag = true;
            } else if (reverserelation.equals(RELATION_BE_FOLLOWING)) {
                flag = false;
            } else if (reverserelation.equals(RELATION_MUTUAL)) {
                flag = true;
            } else if (reverserelation.equals(RELATION_NULL)) {
            } else if (reverserelation.equals(RELATION_SELF)) {
            }
        }
        return flag;
    }

    /**
     * @Description: 安全的关闭窗口
     */
    public static void dismissSafely(Dialog dlg) {
        // An exception thrown by dismiss is printed and dropped, so a caller never has to guard
        // the call.
        try {
            if (null != dlg && dlg.isShowing()) {
                dlg.dismiss();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * The name a user is shown under: the nick, or the uid when the nick is empty.
     */
    public static String buildEventParams(String nick, int uid) {
        return StringUtils.isEmpty(nick) ? String.valueOf(uid) : nick;
    }

    /**
     * 构造事件参数，直播间中时附带pass-through信息
     */
    public static JSONObject buildEventParams(String token, String ev) {
        // Builds {"id": token, "ev": ev}. The "id" key is left out for an empty token. A
        // "pass-through" object is added only while RoomManager holds a current live room.
        JSONObject object = new JSONObject();
        try {
            if (!StringUtils.isEmpty(token)) {
                object.put("id", token);
            }
            object.put("ev", ev);
            if (RoomManager.ins().currentLive != null) {

                JSONObject pass = new JSONObject();
                String roomid = RoomManager.ins().currentLive.token;
                pass.put("token", roomid);
                String cardNo = "";
                // card_token is always present, as "" when SingletonConfig has no value.
                if (!TextUtils.isEmpty(SingletonConfig.getInstance().value)) {
                    cardNo = SingletonConfig.getInstance().value;
                }
                pass.put("card_token", cardNo);
                boolean fan = false;
                // fan is 1 only when the room has a creator with a positive id and that id is in
                // the follow cache; otherwise it is 0.
                if (RoomManager.ins().currentLive.creator != null && RoomManager.ins().currentLive.creator.id > 0) {
                    fan = FollowCacheManager.getInstance().contains(RoomManager.ins().currentLive.creator.id);
                    pass.put("fan", fan ? 1 : 0);
                } else
                    pass.put("fan", 0);
                object.put("pass-through", pass);
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return object;
    }

    /**
     * 获取屏幕信息
     */
    public static DisplayMetrics getDisplayMetrics(Activity activity) {

        // Fills a fresh DisplayMetrics from the activity's default display; the activity must have
        // a window manager, which means it has to be attached.
        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics;
    }

    /**
     * Level 0 is shown as level 1. A bundled drawable is drawn at once. Otherwise the model's
     * remote image is fetched: blk when type is 1 and glk for any other type. A missing model
     * clears the image.
     */
    public static void setRankLevelImage(final ImageView view, int rank_level, int type) {

        if (view != null) {
            rank_level = rank_level == 0 ? 1 : rank_level;
            int id = ResourceManager.getInstance().getRankLevelDrawable(rank_level);
            if (id > 0) {
                // Clears the tag so that a remote load still running for an earlier level will not
                // overwrite this image.
                view.setTag(null);
                view.setImageBitmap(ImageUtils.decodeResource(view.getContext(), id));
            } else {
                RankLevelModel model = ResourceManager.getInstance().getRankLevel(rank_level);
                if (model == null) {
                    view.setTag(null);
                    view.setImageBitmap(null);
                } else {
                    final String url = ImageUrlUtils.getImageUrl(type == 1 ? model.blk : model.glk);
                    // The URL is stored as the view's tag. The callback below draws its bitmap
                    // only if the tag still equals this URL, so a view reused for another level
                    // keeps the newer image.
                    view.setTag(url);
                    ImageUtils.BitmapCallback callback = new ImageUtils.BitmapCallback() {

                        @Override
                        public void onBitmapLoaded(final Bitmap bitmap) {

                            if (ImageUtils.isBitmapValid(bitmap) && view != null) {
                                // The bitmap is applied on the main looper so the view is touched
                                // only on the UI thread, whatever thread the callback arrives on.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {

                                    @Override
                                    public void run() {

                                        String tag = (String) view.getTag();
                                        if (tag != null && tag.equalsIgnoreCase(url)) {
                                            view.setImageBitmap(bitmap);
                                        }
                                    }
                                });
                            }
                        }
                    };
                    ImageUtils.fetchCachedBitmap(url, callback);
                }
            }
        }
    }

    /**
     * 载入游戏icon
     */
    public static void loadGameIcon(final int gameId, final ImageLoadListener listener) {

        // Nothing happens without a listener. A game id of 0, or a game with no picture URL, gets
        // only the first null callback.
        if (listener != null) {
            // The first null lets the caller draw the text without the game icon at once.
            listener.onImageLoaded(gameId, null);
            if (gameId == 0) {
                return;
            }

            String url = GameResourceManager.getPicById(gameId);
            if (TextUtils.isEmpty(url)) {
                return;
            }
            ImageLoader2.loadBitmap(gameId, ImageUrlUtils.getImageUrl(url), 0, 0, new ImageLoadListener() {

                @Override
                public void onImageLoaded(int id, Bitmap bmp) {

                    // The bitmap is scaled to the dimensions for the creator or the viewer layout.
                    // The listener is told the original gameId, not the loader's id. Invalid
                    // bitmaps are dropped without a second callback.
                    if (listener != null && ImageUtils.isBitmapValid(bmp)) {
                        int mHeight;
                        int mWidth;
                        if (RoomManager.isCreator()) {
                            mHeight = ResourceUtils.getApplication().getResources().getDimensionPixelSize(R.dimen.cu);
                            mWidth = ResourceUtils.getApplication().getResources().getDimensionPixelSize(R.dimen.en);
                        } else {
                            mHeight = ResourceUtils.getApplication().getResources().getDimensionPixelSize(R.dimen.ck);
                            mWidth = ResourceUtils.getApplication().getResources().getDimensionPixelSize(R.dimen.ec);
                        }
                        Bitmap target = ImageUtils.scaleBitmap(bmp, mWidth, mHeight);
                        listener.onImageLoaded(gameId, target);
                    }
                }
            });
        }
    }

    /**
     * 载入等级icon
     */
    public static void loadRankIcon(Context context, int rank_level, int type, ImageLoadListener listener) {

        // Level 0 is treated as 1. The icon height comes from the creator or viewer dimension, and
        // its width is always twice the height; a 20 px height gives 40x20.
        rank_level = rank_level == 0 ? 1 : rank_level;
        int resId = ResourceManager.getInstance().getRankLevelDrawable(rank_level);

        int mHeight;
        if (RoomManager.isCreator()) {
            mHeight = ResourceUtils.getResources().getDimensionPixelSize(R.dimen.fo);
        } else {
            mHeight = ResourceUtils.getResources().getDimensionPixelSize(R.dimen.fl);
        }
        int mWidth = (int) (mHeight * 2f);

        if (resId > 0) {
            ImageLoader2.loadBitmap(rank_level, String.valueOf("res://com.quavatro.cyvozo/" + resId), 0, 0, new ImageLoadListener() {

                @Override
                public void onImageLoaded(int id, Bitmap bmp) {

                    if (listener != null && BitmapLoader.isBitmapAvailable(bmp)) {
                        Bitmap target = ImageUtils.scaleBitmap(bmp, mWidth, mHeight);
                        listener.onImageLoaded(id, target);
                    }
                }
            });
        } else {
            RankLevelModel model = ResourceManager.getInstance().getRankLevel(rank_level);
            if (model == null) {
                if (listener != null) {
                    // No model for the level gives one null callback, so the caller can draw
                    // without an icon.
                    listener.onImageLoaded(rank_level, null);
                }
            } else {
                String url = ImageUrlUtils.getImageUrl((type == 1 ? model.blk
                                : model.glk));
                // For remote icons the target size goes to the loader directly and the caller's
                // listener is passed on unwrapped.
                ImageLoader2.loadBitmap(rank_level, url, mWidth, mHeight, listener);
            }
        }
    }

    /**
     * 转成0的百分比
     */
    public static String formatPercentWhole(int per) {

        // Treats the input as hundredths: 1234 becomes 12.34 and prints as "12". DecimalFormat
        // rounds half to even, so 1250 gives "12" and 1350 gives "14".
        return String.valueOf(formatWhole(per / 100f));
    }

    /**
     * 格式成0
     */
    public static String formatWhole(float value) {

        DecimalFormat df = new DecimalFormat("0");
        return df.format(value);
    }

    /**
     * 转成两位的百分比
     */
    public static String formatPercent(int per) {

        // Treats the input as hundredths with two decimals: 1234 gives "12.34" and 5 gives "0.05".
        return String.valueOf(formatTwoDecimals(per / 100f));
    }

    /**
     * 格式成两位小数
     */
    public static String formatTwoDecimals(float value) {

        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(value);
    }

    /**
     * @param radix 万以上时保留的小数位数，小于0时返回空串
     */
    public static String formatCount(int value, int radix) {

        // A negative radix would make the "%.<radix>f" pattern invalid, so it returns "" instead.
        if (radix < 0) {
            return "";
        }

        // Values under 10000, negatives included, are printed as they are. Larger ones are divided
        // by 10000 and given R.string.m2 as a suffix, e.g. 12345 with radix 1 gives "1.2" followed
        // by that text.
        if (value < 10000) {
            return String.valueOf(value);
        } else {
            return String.format("%." + radix + "f" + ResourceUtils.getString(R.string.m2), value
                            / 10000d);
        }

    }

    /**
     * Resolves the picked image's file path from the DATA column and shows a toast if the path is
     * empty or the file is gone. Request 9 opens the string-send dialog with the path, and any
     * other request code opens the crop dialog with that request code. Both dialogs are posted 100
     * ms later on the given handler. An empty cursor does nothing, and the cursor is closed in
     * every case.
     */
    public static void handleGalleryResult(final Activity activity, Uri data, Handler handler,
                    final int requestSign) {
        Cursor cursor = null;
        try {
            String[] projection = {MediaStore.Images.ImageColumns.DATA};
            // loadInBackground runs the query on the calling thread.
            cursor = new CursorLoader(activity, data, projection, null, null, null)
                            .loadInBackground();
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int columnIndex = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                final String path = cursor.getString(columnIndex);
                if (StringUtils.isEmpty(path) || !new File(path).exists()) {
                    ToastHelper.show(ResourceUtils.getString(R.string.et));
                    return;
                }
                final File file = new File(path);
                if (requestSign == 9) {
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            DialogHelper.showStringSendDialog(activity, path, 9);
                        }
                    }, 100l);
                } else {
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            DialogHelper.showCropDialogDefault(activity, file, requestSign);
                        }
                    }, 100l);
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            IoUtils.closeQuietly(cursor);
        }
    }

    public static int getItemWidth(Context mContext) {
        // The density is truncated to whole pixels and used as the gap. With a 1080 px wide screen
        // and density 3, the result is (1080 - 4*3*3) / 4 = 261. A density of 2.75 counts as 2.
        int space = (int) mContext.getResources().getDisplayMetrics().density;
        int width = (mContext.getResources().getDisplayMetrics().widthPixels - 4 * space * 3) / 4;

        return width;
    }

    /**
     * 开启相机拍照
     */
    public static void startCameraCapture(final CyvoZoBaseActivity activity, int requestSign) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // The output URI is given to the activity before launch, so its result handler can find
        // where the camera wrote the photo.
        Uri mPhotoCaptureUri = createTempImageUri();
        activity.setImageCaptureUri(mPhotoCaptureUri);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoCaptureUri);
        intent.putExtra("return-data", true);
        try {
            // If starting the capture fails, for example because no camera app handles the intent,
            // the exception is printed and no result comes back.
            activity.startActivityForResult(intent, requestSign);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public static boolean isImageCaptureAllowed(final CyvoZoBaseActivity activity) {

        // Always returns false, whatever activity is passed.
        return false;

    }

    /**
     * get a temporary Image Uri
     */
    private static Uri createTempImageUri() {
        // Inserts a new external image row with TITLE set to the built path. The returned content
        // URI is where the camera app writes its photo.
        File file = Environment.getExternalStorageDirectory();
        String path = file.getAbsolutePath();
        if (!path.endsWith("/")) {
            path += "/";
            String imageName = "tmp_img_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
            path += imageName;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, path);
        return ResourceUtils.getAppContext().getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static void setIconByIndex(ImageView imageView, int index) {

        // Only indexes 0 and 1 set a drawable; any other index leaves the current image in place.
        switch (index) {
            case 0:
                imageView.setImageResource(R.drawable.m2);
                break;
            case 1:
                imageView.setImageResource(R.drawable.m3);
                break;
            default:
                break;
        }
    }

    public static void wakeUpScreen(Context context) {

        KeyguardManager keyguardManager =
                        (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        KeyguardManager.KeyguardLock keyguardLock =
                        keyguardManager.newKeyguardLock("unLock");
        // 解锁
        keyguardLock.disableKeyguard();
        // 获取电源管理器对象(亮屏)
        PowerManager pm = (PowerManager) context
                        .getSystemService(Context.POWER_SERVICE);
        // Acquiring a wake lock with ACQUIRE_CAUSES_WAKEUP turns the screen on. It is released at
        // once, so the screen is not held on afterwards; the keyguard disabled above stays
        // disabled.
        PowerManager.WakeLock wl = pm.newWakeLock(
                        PowerManager.SCREEN_DIM_WAKE_LOCK
                                        | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                        "bright");
        // 点亮屏幕
        wl.acquire();
        // 释放
        wl.release();
    }

    /**
     * 屏幕在后台尝试点亮
     */
    public static boolean tryWakeUpScreen(Context cx) {
        // Returns true only when StatusBarUtils says the screen should be woken and the wake-up
        // finishes without throwing; any exception gives false.
        boolean ret = false;
        try {
            boolean in = StatusBarUtils.shouldWakeScreen(cx);
            if (in) {
                wakeUpScreen(cx);
                ret = true;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            ret = false;
        }

        return ret;
    }

    /**
     * 通知系统扫描多媒体文件
     */
    public static void scanMediaFile(Context cx, String filePath) {
        // The broadcast asks the media scanner to index the file so it shows up in galleries; the
        // path is used as given.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(filePath);
        Uri contentUri = Uri.fromFile(file);
        mediaScanIntent.setData(contentUri);
        cx.sendBroadcast(mediaScanIntent);
    }

    public static void setGiftImage(GiftModel giftModel, SimpleDraweeView simpleImage) {

        // Null arguments are ignored. Gift images use the default cache, not the small one used
        // for badges.
        if (giftModel == null || simpleImage == null)
            return;
        ImageLoader2.loadImage(simpleImage, ImageUrlUtils.getImageUrl(giftModel.image),
                        ImageRequest.CacheChoice.DEFAULT);
    }

    /**
     * Relation strings shared by the follow methods; inputs are matched against them with exact,
     * case-sensitive equals.
     */
    private static final String RELATION_FOLLOWING = "following";

    private static final String RELATION_BE_FOLLOWING = "befollow";

    private static final String RELATION_MUTUAL = "mutual";

    private static final String RELATION_NULL = "null";

    private static final String RELATION_SELF = "self";

    public static String getResourceUri(int resId) {

        Resources resources = ResourceUtils.getApplication().getResources();
        return ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                        resources.getResourcePackageName(resId) + '/' +
                        resources.getResourceTypeName(resId) + '/' +
                        resources.getResourceEntryName(resId);
    }

    @SuppressLint("NewApi")
    public static void copyToClipboard(Context context, String data) {

        // DeviceFlags picks the ClipData API or the older setText call. The toast is shown in both
        // cases.
        if (DeviceFlags.supportsClipData) {
            ClipData clip = ClipData.newPlainText("simple text", data);
            ClipboardManager clipboard = (ClipboardManager) context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setPrimaryClip(clip);
        } else {
            ClipboardManager clipboard = (ClipboardManager) context
                            .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(data);
        }
        ToastHelper.show(ResourceUtils.getString(R.string.ek));
    }

    public static void navigateTo(Context context, String url, String title) {

        RouterUtil.route(context, url, title);
    }

    public static void saveLogText(String log, int pCheck) {

        // Empty text is ignored. The file is written only when runtime permissions do not apply or
        // the basic permissions are granted. The RuntimeException that writeTextFile raises for an
        // IOException is swallowed, so logging never breaks the caller.
        if (TextUtils.isEmpty(log)) {
            return;
        }

        try {
            if (PermissionHelper.isRuntimePermissionSupported()) {
                if (PermissionHelper.hasBasicPermissions()) {
                    ViewHelper.writeTextFile(FilePathProvider.getPath(pCheck), log);
                }
            } else {
                ViewHelper.writeTextFile(FilePathProvider.getPath(pCheck), log);
            }
        } catch (RuntimeException ignored) {
        }

    }

    public static void clearLogFile(int pCheck) {

        // Same permission gating as saveLogText; a failed delete is ignored.
        try {
            if (PermissionHelper.isRuntimePermissionSupported()) {
                if (PermissionHelper.hasBasicPermissions()) {
                    FileUtils2.delete(FilePathProvider.getPath(pCheck));
                }
            } else {
                FileUtils2.delete(FilePathProvider.getPath(pCheck));
            }
        } catch (RuntimeException ignored) {
        }
    }

    public static String readLogFile(int pCheck) {

        // Unlike the write and clear methods, reading is not gated on permissions.
        return FileUtils2.readText(FilePathProvider.getPath(pCheck));
    }

    public static boolean isRunningOnEmulator(Context context) {

        // Reports an emulator for an all-zero device id, an "sdk" or "google_sdk" model, or when
        // FindEmulator.isEmulator() returns true.
        boolean result = true;
        try {
            // Any exception makes the result false. An example is the SecurityException
            // getDeviceId throws when the phone-state permission is missing, and that case skips
            // the model and FindEmulator checks.
            String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            if ((deviceId != null) && deviceId.equals("000000000000000")) {
                result = true;
            } else {
                if (Build.MODEL.equals("sdk") || Build.MODEL.equals("google_sdk") || FindEmulator.isEmulator()) {
                    result = true;
                } else {
                    result = false;
                }
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            result = false;
        }

        return result;
    }

    /**
     * 当前用户的目录路径，未登录时用户id为0
     */
    public static String getUserDirPath() {
        UserModel user = UserManager.getInstance().getUser();
        String uid = user != null ? "" + user.id : "0";
        // For user 42 the result is "/" + the app directory name + "/42/", with a separator at
        // both ends.
        return File.separator + ResourceUtils.getAppDirName() + File.separator + uid + File.separator;
    }

    private static boolean writeTextFile(String path, String text) {
        boolean result = false;

        // Empty text returns false without creating or touching the file.
        if (StringUtils.isEmpty(text)) {
            return result;
        }

        FileWriter writer = null;
        try {
            FileUtils2.createFile(path);
            // append is false, so each call replaces the file's previous content.
            writer = new FileWriter(path, false);
            writer.write(text);
            result = true;
        } catch (final IOException e) {
            // Wraps the IOException in a RuntimeException. saveLogText catches that exception, so
            // writes fail silently there.
            throw new RuntimeException("IOException occurred.", e);
        } finally {
            IoUtils.close(writer);
        }

        return result;
    }

    public static void setFollowButton(android.widget.Button mFollowButton, boolean follow, String reverseRelation) {
        // Background and label follow the follow flag, and the button is hidden only when the
        // relation is "self".
        mFollowButton.setBackgroundResource(follow ? R.drawable.fy : R.drawable.fz);
        mFollowButton.setText(follow ? "已关注" : "关注");
        mFollowButton.setVisibility(RELATION_SELF.equals(reverseRelation) ? View.GONE : View.VISIBLE);
    }

    public static void setFollowViews(TextView followText, ImageView followImage, boolean follow, View followButtonContainer) {
        String followingText = ResourceUtils.getString(R.string.mh);
        String followText1 = ResourceUtils.getString(R.string.mx);
        // Text, color, icon and container background all switch together on the follow flag, so
        // every part of a followed view uses the followed resources.
        followText.setText(follow ? followingText : followText1);
        if (follow) {
            followText.setText(followingText);
            followText.setTextColor(ResourceUtils.getAppContext().getResources().getColor(R.color.ce));
        } else {
            followText.setText(followText1);
            followText.setTextColor(ResourceUtils.getAppContext().getResources().getColor(R.color.h0));
        }
        Logger.log("text = " + followText.getText());
        if (follow) {
            followImage.setImageResource(R.drawable.u1);
            followButtonContainer.setBackgroundResource(R.drawable.u5);
        } else {
            followImage.setImageResource(R.drawable.tw);
            followButtonContainer.setBackgroundResource(R.drawable.tr);
        }
    }

    /**
     * 密码最小长度为8位
     */
    public static int getPasswordMinLength(String locale) {
        // Returns 8 for every locale; the argument is not read.
        return 8;
    }

    public static int getPhoneLength(String locale) {
        // Returns 11 for every locale; the argument is not read.
        return 11;
    }

    public static void startAvatarCapture(final CyvoZoBaseActivity activity, int requestSign) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        // Works like startCameraCapture, but the URI is also kept in the static
        // UserInfoEditActivity.photoUri so that screen can read the captured avatar.
        UserInfoEditActivity.photoUri = ViewHelper.createTempImageUri();
        activity.setImageCaptureUri(UserInfoEditActivity.photoUri);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, UserInfoEditActivity.photoUri);
        intent.putExtra("return-data", true);
        try {
            activity.startActivityForResult(intent, requestSign);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 计算文本展示长度，
     * 汉字算2个英文字符长度
     */
    public static int getDisplayWidth(String input) {
        int result = 0;
        if(!StringUtils.isEmpty(input)) {
            int asciiCount = 0;
            int otherCount = 0;

            for (int i = 0; i < input.length(); i++) {
                // Each character is encoded with the platform default charset. One byte counts as
                // narrow (ASCII under UTF-8) and two or more bytes count as wide.
                String s = String.valueOf(input.charAt(i));
                if(s.getBytes().length < 2) {
                    asciiCount++;
                } else {
                    otherCount++;
                }
            }

            // Returns a width in wide-character units, with two narrow characters per unit rounded
            // up. For example, "ab中" gives 1 + (2+1)/2 = 2 and "abc" gives 0 + (3+1)/2 = 2.
            result = otherCount + (asciiCount + 1) / 2;
        }
        return result;
    }
}
