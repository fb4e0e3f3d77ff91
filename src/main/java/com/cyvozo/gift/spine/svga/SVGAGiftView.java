/*
 * Plays a one-shot SVGA gift animation from a local file and draws the sender's and receiver's
 * avatars into its image slots. startPlayback opens and parses the file. playWithAnimation then
 * loads both avatars and builds the drawable, and the SVGA callback's onFinished ends the run.
 * Each shown failure branch, like a normal finish, goes through finishPlayback. That method tells
 * the listener, clears the public playing flag and posts a GiftPlayEndEvent on the default
 * EventBus.
 */
package com.cyvozo.gift.spine.svga;

import de.greenrobot.event.EventBus;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.cyvozo.gift.spine.GiftLogMessages;
import com.cyvozo.gift.spine.SpineGiftEvent;
import com.cyvozo.gift.spine.spine.GiftPlayEndEvent;
import com.cyvozo.gift.spine.spine.SpinePlayCallback;
import com.cyvozo.gift.util.BitmapUtil2;
import com.quavatro.cyvozo.base.utils.text.StringUtils;
import com.quavatro.cyvozo.base.utils.log.Logger;
import com.quavatro.cyvozo.network.http.DefaultSubscriber;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.extend.InkeSVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;

public class SVGAGiftView extends SVGAImageView {
    private SpinePlayCallback listener;
    /**
     * True from the start of startPlayback until finishPlayback runs. It is public so callers can
     * check whether a play is in progress.
     */
    public boolean playing = false;

    public void setListener(SpinePlayCallback listener) {
        this.listener = listener;
    }

    public SVGAGiftView(Context context) {
        super(context);
        init();
    }

    public SVGAGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SVGAGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // One loop, so onFinished fires after a single pass and ends the gift.
        setLoops(1);
        setCallback(new SVGACallback() {
            @Override
            public void onFinished() {
                Logger.debug("--->onFinished:");
                finishPlayback();
            }

            @Override
            public void onRepeat() {
                Logger.debug("--->onRepeat:");
            }

            @Override
            public void onStep(int i, double v) {
            }
        });
    }

    public void startPlayback(final SpineGiftEvent event) {
        playing = true;
        Logger.log(true, GiftLogMessages.svgaLogMessage(0));
        // An empty path ends the run at once but still posts the end event.
        if (StringUtils.isEmpty((CharSequence) event.filePath)) {
            Logger.log(true, GiftLogMessages.svgaLogMessage(1));
            finishPlayback();
            return;
        }
        InputStream inputStream = null;
        try {
            inputStream = openInputStream(event.filePath);
        } catch (FileNotFoundException e) {
            Logger.log(true, GiftLogMessages.svgaLogMessage(2));
            finishPlayback();
            ThrowableExtension.printStackTrace(e);
            return;
        }
        // Parsing completes through callbacks: onComplete starts the avatar stage and onError ends
        // the run. An exception thrown synchronously by parse is caught below and also ends it.
        InkeSVGAParser inkeSVGAParser = new InkeSVGAParser(getContext());

        try {
            inkeSVGAParser.parse(inputStream, "defaultKey", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    playWithAnimation(event, videoItem);
                    Logger.log(true, GiftLogMessages.svgaLogMessage(3));
                }

                @Override
                public void onError() {
                    Logger.log(true, GiftLogMessages.svgaLogMessage(4));
                    finishPlayback();
                }
            });
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            finishPlayback();
        }
    }

    private void playWithAnimation(final SpineGiftEvent event, final SVGAVideoEntity videoItem) {
        // onPlayStart fires once the file has parsed, before the avatars have loaded.
        if (listener != null) {
            Logger.log(true, GiftLogMessages.svgaLogMessage(5));
            listener.onPlayStart();
        }
        // zip waits for both avatar observables. loadRoundedBitmap subscribes on the computation
        // scheduler, so the combiner and createDrawable run off the main thread. observeOn then
        // moves the view updates onto the main thread.
        Observable
                .zip(BitmapUtil2.loadRoundedBitmap(event.senderUrl),
                        BitmapUtil2.loadRoundedBitmap(event.receiverUrl),
                        new Func2<Bitmap, Bitmap, SVGADrawable>() {
                            @Override
                            public SVGADrawable call(Bitmap bitmap1, Bitmap bitmap2) {
                                Logger.log(true, GiftLogMessages.svgaLogMessage(6));
                                return createDrawable(bitmap1, bitmap2, videoItem);
                            }
                        }
                )
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Action1<SVGADrawable>() {
                    @Override
                    public void call(SVGADrawable drawable) {
                        setImageDrawable(drawable);
                        startAnimation();
                        Logger.log(true, GiftLogMessages.svgaLogMessage(7));
                    }
                }).onErrorReturn(new Func1<Throwable, SVGADrawable>() {
            @Override
            public SVGADrawable call(Throwable throwable) {
                Logger.log(true, GiftLogMessages.svgaLogMessage(8));
                finishPlayback();
                return null;
            }
        }).subscribe(new DefaultSubscriber("playSVGAStart svga"));
    }

    /**
     * There is no check of playing here. Each call, including one from stopGift or clearGift after
     * a run already finished, notifies the listener and posts another GiftPlayEndEvent.
     */
    private void finishPlayback() {
        if (listener != null) {
            listener.onPlayEnd();
        }
        playing = false;
        Logger.log(true, GiftLogMessages.svgaLogMessage(9));
        EventBus.getDefault().post(new GiftPlayEndEvent());
    }


    /**
     * An avatar that fails isValidBitmap is not set, so that slot gets no replacement image. The
     * keys must match image keys in the SVGA file for a replacement to show.
     */
    private SVGADrawable createDrawable(Bitmap bitmap1, Bitmap bitmap2, SVGAVideoEntity videoItem) {
        SVGADynamicEntity dynamicItem = new SVGADynamicEntity();
        if (BitmapUtil2.isValidBitmap(bitmap1)) dynamicItem.setDynamicImage(bitmap1, "sender_head");
        if (BitmapUtil2.isValidBitmap(bitmap2)) dynamicItem.setDynamicImage(bitmap2, "anchor_head");
        return new SVGADrawable(videoItem, dynamicItem);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After detach, a later finishPlayback still clears playing and posts the end event, but
        // no longer calls back into the owner.
        listener = null;
    }

    /**
     * Throws FileNotFoundException when the path cannot be opened. startPlayback hands the
     * returned stream to the parser.
     */
    public InputStream openInputStream(String path) throws FileNotFoundException {
        File file = new File(path);
        return new BufferedInputStream(new FileInputStream(path));
    }

    /**
     * Defaults to 0, so setGameLandHide has no effect until setRoomKind sets the matching kind.
     */
    private int roomKind = 0;

    public void setRoomKind(int roomKind) {
        this.roomKind = roomKind;
    }

    public void stopGift() {
        // finishPlayback is called directly after stopping, so the listener and EventBus learn of
        // the end even when the animation was cut short.
        stopAnimation();
        finishPlayback();
    }

    public void clearGift() {
        stopAnimation();
        finishPlayback();
    }

    public void setGameLandHide(float alpha) {
        // only applies in game-land rooms
        if (roomKind == 4) setAlpha(alpha);
    }
}
