/*
 * Full-screen image preview. In mode from_choice the user picks items: a done button and a bottom
 * bar with a selection toggle are shown, and the more button is hidden. In other modes the buttons
 * keep their layout visibility, and the more button opens a sheet that saves the current image.
 * Every click goes through onClick, which wraps the real handler onViewClicked in a closure for
 * RoomVisitorAspect.aroundClick. Saving fetches the image with Fresco, copies it with an optional
 * watermark, and writes a PNG through the MediaStore, reporting through LoadingToast.
 */
package com.quavatro.cyvozo.business.room.ui.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.cyvozo.lite.R;
import com.quavatro.cyvozo.business.room.ui.bean.CommonShowParam;
import com.quavatro.cyvozo.business.room.ui.dialog.BottomItemSheetDialog;
import com.quavatro.cyvozo.business.room.ui.view.CommonImageShowView;
import com.quavatro.cyvozo.business.user.account.ui.view.LoadingToast;
import com.quavatro.cyvozo.business.user.visitor.aspect.RoomVisitorAspect;
import com.quavatro.cyvozo.common.storage.AppPaths;
import com.quavatro.cyvozo.common.widget.base.CyvoZoBaseActivity;
import com.quavatro.cyvozo.mechanism.image2.ImageUrlUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class CommonShowActivity extends CyvoZoBaseActivity implements View.OnClickListener {

    private TextView doneButton;
    /**
     * Last allFinished passed to updateSelection. setToolbarVisible reads it so that showing the
     * toolbars does not bring the bottom bar back after the selection is finished.
     */
    private boolean finished;
    private ImageView moreButton;
    private TextView resetButton;
    private RelativeLayout topBar;
    private CommonImageShowView imageView;
    private RelativeLayout bottomBar;
    private ImageView backButton;
    private Bitmap watermark;
    private int watermarkX;
    private int watermarkY;

    /**
     * The only entry of the save sheet. Its label must match the case in SaveItemListener, because
     * a selection is dispatched by label text.
     */
    private BottomItemSheetDialog.ItemEntry saveItem = new BottomItemSheetDialog.ItemEntry("保存图片", -16745729);
    private boolean pendingFlag = false;
    /**
     * Defaults to from_choice and is replaced by the parameter's from value in readParams;
     * updateSelection and setToolbarVisible compare against it.
     */
    public String mode = "from_choice";


    private static JoinPoint.StaticPart onClickStaticPart;


    /**
     * Builds the join-point static part for onClick once, from the static initializer. onClick
     * uses it to create each JoinPoint handed to the aspect.
     */
    private static void initStaticParts() {
        Factory factory = new Factory("CommonShowActivity.java", CommonShowActivity.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.quavatro.cyvozo.business.room.ui.activity.CommonShowActivity", "android.view.View", "view", "", "void"), 210);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.br);
        // Must run before readParams, which changes the visibility of the views found here.
        bindViews();
        readParams();
    }

    private List<BottomItemSheetDialog.ItemEntry> createItems() {
        List<BottomItemSheetDialog.ItemEntry> items = new ArrayList<>();
        items.add(saveItem);
        return items;
    }

    /**
     * Reads the CommonShowParam stored under the data extra. With no intent or no extra, the views
     * keep their layout state.
     */
    private void readParams() {
        Intent intent = getIntent();
        if (intent != null) {
            Parcelable data = intent.getParcelableExtra("data");
            if (data == null) return;

            CommonShowParam param = (CommonShowParam) data;
            mode = param.from;
            String type = mode;
            switch (type) {
                case "from_choice":
                    moreButton.setVisibility(View.GONE);
                    doneButton.setVisibility(View.VISIBLE);
                    bottomBar.setVisibility(View.VISIBLE);
                    break;
            }

            // The || stops before get(0) in from_choice mode, so mediaItems is read only in other
            // modes, where it must hold at least one item.
            if (mode.equals("from_choice") || param.mediaItems.get(0).type == 1) {
                mediaType = "type_image";

                imageView.setVisibility(View.VISIBLE);
                imageView.setParam(this, param);
            }
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Registers this activity as click listener for all four buttons, so every tap reaches onClick
     * and then onViewClicked, which dispatches by view id.
     */
    private void bindViews() {
        topBar = (RelativeLayout) findViewById(R.id.im);
        imageView = (CommonImageShowView) findViewById(R.id.il);
        bottomBar = (RelativeLayout) findViewById(R.id.iq);

        doneButton = (TextView) findViewById(R.id.ip);
        resetButton = (TextView) findViewById(R.id.ir);
        backButton = (ImageView) findViewById(R.id.in);
        moreButton = (ImageView) findViewById(R.id.io);

        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    /**
     * Set to type_image by readParams. onBackPressed uses it to choose between finishing directly
     * and first confirming the image view's selection.
     */
    private String mediaType = "type_image";

    /**
     * For images, the image view confirms its selection before the default back handling runs;
     * finishAfterTransition then finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (!mediaType.equals("type_image")) {
            finish();
        } else {
            imageView.confirmSelection();
        }
        super.onBackPressed();
        ActivityCompat.finishAfterTransition(this);
    }

    /**
     * Click handler reached through CommonShowActivityClosure.run once the aspect lets the call
     * proceed. It dispatches on the ids bound in bindViews: back, selection toggle, save sheet and
     * preview confirm.
     */
    static final void onViewClicked(CommonShowActivity activity, View view, JoinPoint point) {

        switch (view.getId()) {
            case R.id.in:
                activity.onBackPressed();
                break;
            case R.id.ir:
                activity.imageView.toggleSelection();
                break;
            case R.id.io:
                activity.showSaveDialog();
                break;
            case R.id.ip:
                activity.imageView.confirmPreviewSelection();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // The click is handled through the aspect, which then runs onViewClicked
        JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, view);

        RoomVisitorAspect aspect = RoomVisitorAspect.getInstance();
        // The state array holds this, the view and the join point in that order, which
        // CommonShowActivityClosure.run casts back by index; whether onViewClicked runs is decided
        // by aroundClick.
        aspect.aroundClick(new CommonShowActivityClosure(new Object[]{this, view, point}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Dispatches by the selected item's label; any label other than the save entry is ignored.
     */
    private class SaveItemListener implements BottomItemSheetDialog.ItemSelectListener {

        @Override
        public void onItemSelected(String item) {
            switch (item) {
                case "保存图片":
                    saveRemoteImage();
                    break;
            }
        }
    }


    /**
     * Builds a new sheet on each call, holding the single save item.
     */
    public void showSaveDialog() {
        BottomItemSheetDialog dialog = new BottomItemSheetDialog(this);
        dialog.setItems(createItems(), new SaveItemListener());
        dialog.show();
    }

    /**
     * Returns null for a null source. Otherwise it returns an ARGB_8888 copy of the same size,
     * with the watermark's top-left corner placed watermarkX pixels left of the right edge and
     * watermarkY pixels above the bottom. A 1080x1920 image with offsets 200 and 100 puts it at
     * (880, 1820).
     */
    private static Bitmap drawWatermark(Bitmap srcBitmap, Bitmap watermark, int watermarkX, int watermarkY) {
        Bitmap newBitmap = null;
        if (srcBitmap != null) {
            int w = srcBitmap.getWidth();
            int h = srcBitmap.getHeight();
            newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawBitmap(srcBitmap, 0, 0, null);

            if (watermark != null) {
                canvas.drawBitmap(watermark, w - watermarkX, h - watermarkY, null);
            }

            canvas.save(31);
            canvas.restore();
        }

        return newBitmap;
    }

    /**
     * Shows the loading toast, turns the current item's picUrl into a full URL with ImageUrlUtils,
     * and asks Fresco for the decoded bitmap. On success the bitmap goes to saveBitmap in gallery
     * mode, which shows the result and dismisses the toast.
     */
    private void saveRemoteImage() {
        LoadingToast.showLoading(getString(R.string.ew));
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(ImageUrlUtils.getImageUrl(imageView.getItem().picUrl)))
                .setProgressiveRenderingEnabled(true)
                .build();


        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, this);
        // CallerThreadExecutor delivers the callback on whatever thread completes the fetch. A
        // null bitmap shows the failure toast.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(Bitmap bitmap) {
                if (bitmap != null) {
                    saveBitmap(drawWatermark(bitmap, watermark, watermarkX, watermarkY), true);
                } else {
                    LoadingToast.showFailure(getString(R.string.ev));
                }
            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                LoadingToast.showFailure(getString(R.string.ev));
            }
        }, CallerThreadExecutor.getInstance());
    }

    /**
     * Returns null unless the external storage state is "mounted"; otherwise returns the public
     * Pictures directory, creating it when it is missing. saveBitmap calls it twice, once as a
     * check and once to build the file.
     */
    private File getPicturesDir() {
        File localFile = null;
        if (!Environment.getExternalStorageState().equals("mounted"))
            return localFile;
        localFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!localFile.exists())
            localFile.mkdirs();
        return localFile;
    }

    /**
     * Gallery mode inserts a MediaStore row, streams the PNG to the returned Uri, then sets _size
     * from the length of the file at the recorded path. Non-gallery mode writes into
     * AppPaths.getImageDir(). Failures show the failure toast. Both modes return the file path
     * even when writing failed; null comes back only when no Pictures directory is available.
     */
    private String saveBitmap(Bitmap bitmap, boolean galleryMode) {
        String path;

        // The milliseconds value names the gallery file and its title. Integer division gives the
        // seconds value, so 12345 ms becomes 12, which fills date_added, date_modified and the
        // non-gallery file name.
        long now = System.currentTimeMillis();
        long nowS = now / 1000;
        File file = null;
        if (galleryMode) {
            if (getPicturesDir() == null) {
                LoadingToast.showFailure(getString(R.string.ex));
                LoadingToast.dismiss();
                return null;
            }
            file = new File(getPicturesDir(), now + ".png");
            try {
                ContentValues localContentValues = new ContentValues();
                ContentResolver localContentResolver = getContentResolver();
                localContentValues.put("_data", file.getAbsolutePath());
                localContentValues.put("title", "TC_" + now);
                localContentValues.put("_display_name", "TC_" + now);
                localContentValues.put("datetaken", Long.valueOf(now));
                localContentValues.put("date_added", Long.valueOf(nowS));
                localContentValues.put("date_modified", Long.valueOf(nowS));
                localContentValues.put("mime_type", "image/png");
                Uri localUri = localContentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, localContentValues);
                OutputStream localOutputStream = localContentResolver.openOutputStream(localUri);
                try {
                    // PNG is lossless, so the quality argument 100 does not change the output.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, localOutputStream);
                    localOutputStream.flush();
                } finally {
                    localOutputStream.close();
                }
                localContentValues.clear();
                // Runs after the stream is closed, so the length covers the complete PNG.
                localContentValues.put("_size", Long.valueOf(new File(file.getAbsolutePath()).length()));
                localContentResolver.update(localUri, localContentValues, null, null);

                if (galleryMode) {
                    LoadingToast.showSuccess(getString(R.string.ex));
                    LoadingToast.dismiss();
                }
            } catch (Exception e) {
                LoadingToast.showFailure(getString(R.string.ex));
                LoadingToast.dismiss();
            }
        } else {
            path = AppPaths.getImageDir() + nowS + ".png";
            file = new File(path);
            try {
                FileOutputStream localFileOutputStream = new FileOutputStream(file);
                try {
                    assert bitmap != null;
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, localFileOutputStream);
                    localFileOutputStream.flush();
                } finally {
                    localFileOutputStream.close();
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                LoadingToast.showFailure(getString(R.string.ex));
                LoadingToast.dismiss();
            }
        }
        return file.getAbsolutePath();
    }


    /**
     * Ignored outside from_choice mode. When allFinished, the bottom bar is hidden and done stays
     * enabled. Otherwise the toggle shows selectedIndex on one background or stays blank on the
     * other, and done is disabled at a count of zero; a count of 3 gives the done label followed
     * by (3).
     */
    public void updateSelection(boolean allFinished, boolean selected, int selectedIndex, int selectedCount) {
        if (!this.mode.equals("from_choice"))
            return;
        this.finished = allFinished;
        if (this.finished) {
            this.bottomBar.setVisibility(View.GONE);
            this.doneButton.setText("完成");
            this.doneButton.setEnabled(true);
        } else {
            this.bottomBar.setVisibility(View.VISIBLE);
            if (!selected) {
                this.resetButton.setBackgroundResource(R.drawable.kv);
                this.resetButton.setText("");
            } else {
                this.resetButton.setBackgroundResource(R.drawable.cr);
                this.resetButton.setText(String.valueOf(selectedIndex));
            }

            if (selectedCount == 0) {
                this.doneButton.setText("完成");
                this.doneButton.setEnabled(false);
            } else {
                this.doneButton.setText("完成(" + selectedCount + ")");
                this.doneButton.setEnabled(true);
            }
        }
    }

    /**
     * Showing restores the top bar and, in from_choice mode only, the bottom bar unless the
     * selection is finished. Hiding removes both bars in every mode.
     */
    public void setToolbarVisible(boolean visible) {
        if (visible) {
            this.topBar.setVisibility(View.VISIBLE);
            if (this.mode.equals("from_choice")) {
                if (this.finished) {
                    this.bottomBar.setVisibility(View.GONE);
                } else {
                    this.bottomBar.setVisibility(View.VISIBLE);
                }
            }
        } else {
            this.topBar.setVisibility(View.GONE);
            this.bottomBar.setVisibility(View.GONE);
        }
    }

    static {
        initStaticParts();
    }
}
