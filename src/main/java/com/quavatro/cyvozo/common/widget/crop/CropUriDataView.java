/*
 * Built in code in steps that must run in order: setDialog, setType and setData first, then
 * init(), which creates the image view and the buttons, then loadData(), which needs both the uri
 * and the image view. The decoded bitmap is kept in a field and read again by saveCrop when Done
 * is tapped. Both buttons share one click handler that tells them apart by reference.
 */
package com.quavatro.cyvozo.common.widget.crop;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.base.ui.toast.ToastHelper;
import com.quavatro.cyvozo.base.utils.ResourceUtils;
import com.quavatro.cyvozo.base.utils.io.IoUtils;
import com.quavatro.cyvozo.common.storage.AppPaths;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.PickImageDialogRegistry;
import com.quavatro.cyvozo.mechanism.event.EventCenter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The crop page of CropUriDataDialog: shows the picked image behind a square frame. Done cuts the
 * framed square, saves it as a JPEG and posts its path under event 2070 (with the crop type as the
 * event's type), which uploads it as the portrait; then the dialog and any open pick-image dialogs
 * close. Cancel only closes the dialog.
 */
public class CropUriDataView extends LinearLayout implements View.OnClickListener {

    private static final int EVENT_CROPPED = 2070;
    /** Longest side the picture is decoded at, and the side of the saved square at most. */
    private static final int MAX_SIDE = 1280;
    /**
     * Side of the saved square; larger crops are scaled down to it, smaller ones keep their size.
     */
    private static final int OUTPUT_SIDE = 640;

    private Dialog dialog;
    private int type;
    private Uri uri;
    private Bitmap bitmap;

    private ImageView imageView;
    private TextView cancelButton;
    private TextView doneButton;

    public CropUriDataView(Context context) {
        this(context, null);
    }

    public CropUriDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setData(Uri uri) {
        this.uri = uri;
    }

    public void init() {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.BLACK);
        // The picture box is a square as wide as the screen, and with CENTER_CROP it shows the
        // picture's centred square, the same region saveCrop cuts out.
        int side = getResources().getDisplayMetrics().widthPixels;
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(side, side));

        LinearLayout bar = new LinearLayout(getContext());
        bar.setOrientation(HORIZONTAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        cancelButton = makeButton(R.string.ei, padding);
        doneButton = makeButton(R.string.ds, padding);
        // Zero width with weight 1 each splits the bar evenly between Cancel and Done.
        bar.addView(cancelButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(doneButton, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView makeButton(int textRes, int padding) {
        TextView button = new TextView(getContext());
        button.setText(textRes);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setPadding(padding, padding, padding, padding);
        button.setOnClickListener(this);
        return button;
    }

    /** Decodes the picture (scaled down to at most MAX_SIDE) and shows it. */
    public void loadData() {
        // On failure the toast shows and bitmap stays null, so tapping Done afterwards fails with
        // the same toast.
        bitmap = decode(uri);
        if (bitmap == null) {
            ToastHelper.show(ResourceUtils.getString(R.string.nf));
            return;
        }
        imageView.setImageBitmap(bitmap);
    }

    private Bitmap decode(Uri source) {
        if (source == null) {
            return null;
        }
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the picture's size without allocating pixels.
            options.inJustDecodeBounds = true;
            in = getContext().getContentResolver().openInputStream(source);
            BitmapFactory.decodeStream(in, null, options);
            // The first pass uses up the stream, so it is closed and opened again for the real
            // decode.
            IoUtils.closeQuietly(in);
            int sample = 1;
            // Doubles the sample until the longer side fits, e.g. 4000x3000 gives sample 4 and a
            // 1000x750 decode; a picture already at or under MAX_SIDE keeps sample 1.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            in = getContext().getContentResolver().openInputStream(source);
            return BitmapFactory.decodeStream(in, null, options);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == doneButton) {
            String path = saveCrop();
            // After a failed save the dialog stays open.
            if (path == null) {
                ToastHelper.show(ResourceUtils.getString(R.string.nf));
                return;
            }
            EventCenter.getInstance().post(EVENT_CROPPED, type, 0, path);
            // Loops over a copy, so dismissing a dialog does not disturb the loop even if the
            // registry changes.
            for (Dialog d : PickImageDialogRegistry.dialogs.toArray(new Dialog[0])) {
                d.dismiss();
            }
        }
        // Cancel reaches only this step; Done reaches it only after a successful save.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /** The centred square that the frame shows, as a JPEG file; null when there is no picture. */
    private String saveCrop() {
        if (bitmap == null) {
            return null;
        }
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // Example: a 1000x750 bitmap gives side 750 and a square starting at (125, 0).
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        if (side > OUTPUT_SIDE) {
            // Continuing the example, 750 exceeds 640, so the square is scaled to 640x640 with
            // filtering.
            square = Bitmap.createScaledBitmap(square, OUTPUT_SIDE, OUTPUT_SIDE, true);
        }
        FileOutputStream out = null;
        try {
            File dir = new File(AppPaths.getImageDir());
            // The result is not checked; a directory that cannot be made shows up when the file is
            // opened below.
            dir.mkdirs();
            File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
            out = new FileOutputStream(file);
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        } finally {
            // Closed on every path, including after a failed compress.
            IoUtils.closeQuietly(out);
        }
    }
}
