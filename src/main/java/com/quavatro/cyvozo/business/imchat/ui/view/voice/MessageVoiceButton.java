/*
 * Runs a MediaRecorder for the length of one touch gesture. The press creates a cache file and
 * starts recording. The release or cancel stops and releases the recorder, then either reports the
 * file with its length in whole seconds or deletes it. The recorder field is the state shared
 * between the two halves: it is null whenever no recording is running, which is how the release
 * side knows there is nothing to finish.
 */
package com.quavatro.cyvozo.business.imchat.ui.view.voice;

import android.content.Context;
import android.media.MediaRecorder;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;

import java.io.File;

/**
 * Hold to talk: recording runs while the button is pressed; releasing it inside the button hands the
 * file to the listener, releasing it outside (or a press under one second) drops the recording.
 */
public class MessageVoiceButton extends AppCompatTextView {
    /**
     * Recordings shorter than this many whole seconds are dropped.
     */
    private static final int MIN_SECONDS = 1;
    /**
     * Caps both the recorder and the reported duration.
     */
    private static final int MAX_SECONDS = 60;

    private MessageVoiceListener listener;
    private MediaRecorder recorder;
    private String path;
    private long startTime;

    public MessageVoiceButton(Context context) {
        this(context, null);
    }

    public MessageVoiceButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setMessageVoiceListener(MessageVoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Other actions, such as moves, go to the default TextView handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                if (listener != null) {
                    // The listener hears about the press before the recorder is set up.
                    listener.onVoiceButtonPressed(this);
                }
                startRecord();
                return true;
            case MotionEvent.ACTION_UP:
                // The release counts as inside only within the view's own bounds, edges included,
                // so dragging off before lifting discards the clip.
                boolean inside = event.getX() >= 0 && event.getX() <= getWidth()
                        && event.getY() >= 0 && event.getY() <= getHeight();
                finishRecord(inside);
                return true;
            case MotionEvent.ACTION_CANCEL:
                finishRecord(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void startRecord() {
        // A "voice" folder in the app cache, created on first use.
        File dir = new File(getContext().getCacheDir(), "voice");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Named by the current time in milliseconds, so each press gets a new file.
        path = new File(dir, System.currentTimeMillis() + ".amr").getAbsolutePath();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            // 60 seconds, expressed in milliseconds.
            recorder.setMaxDuration(MAX_SECONDS * 1000);
            recorder.prepare();
            recorder.start();
            // Taken after start succeeds, so setup time is not counted.
            startTime = System.currentTimeMillis();
            if (listener != null) {
                listener.onVoiceStart();
            }
        } catch (Exception e) {
            // On any setup failure the recorder is released and left null, so the matching
            // finishRecord returns early.
            e.printStackTrace();
            releaseRecorder();
        }
    }

    private void finishRecord(boolean send) {
        setPressed(false);
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (Exception e) {
            // A failed stop discards the clip instead of sending it.
            send = false;
        }
        releaseRecorder();
        // Integer division drops the fraction and the cap keeps the result at most 60: 2.7 s gives
        // 2, 0.9 s gives 0 and is dropped, and 75 s gives 60.
        int seconds = (int) Math.min(MAX_SECONDS, (System.currentTimeMillis() - startTime) / 1000);
        if (send && seconds >= MIN_SECONDS && listener != null) {
            listener.onVoiceRecorded(path, seconds);
        } else {
            // Any recording not handed over is deleted, including when no listener is set.
            new File(path).delete();
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }
}
