/*
 * Shows local photos as square tiles in a four-column grid inside a full-screen dialog, and hands
 * the tapped photo's path to a follow-up dialog chosen by the request code. The constructor builds
 * the whole view tree in code and fixes the tile size from the screen width. show() registers the
 * dialog and starts a scan whose result refills the shared item list, which both the adapter and
 * the click handler read by position. setRequestCode must be called before a tap to take effect,
 * because onItemClick reads the field at that moment and it starts at 0.
 */
package com.quavatro.cyvozo.common.widget.dialog.pickimage;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.common.widget.dialog.DialogHelper;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.model.ImageFolder;
import com.quavatro.cyvozo.common.widget.dialog.pickimage.model.ImageItem;
import com.quavatro.cyvozo.mechanism.localimage.ImageLoader2;
import com.quavatro.cyvozo.mechanism.localimage.ImageScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen grid of the device's photos (ImageScanner's "all photos" folder). Picking one opens
 * the send dialog for request code 9 and the crop dialog (with the request code as its type) for
 * any other. The dialog stays registered in PickImageDialogRegistry while shown, so the send or
 * crop dialog closes it once the image is used.
 */
public class PickLocalImageDialog extends Dialog implements AdapterView.OnItemClickListener {

    /**
     * Drives both the grid's column count and the tile-size arithmetic, so the two stay in step.
     */
    private static final int COLUMNS = 4;

    private final Activity activity;
    private int requestCode;
    /**
     * Empty until a scan completes; the adapter and onItemClick index this same list.
     */
    private final List<ImageItem> items = new ArrayList<>();
    private final ImageAdapter adapter = new ImageAdapter();
    /**
     * Side of each square tile in pixels, computed once in the constructor.
     */
    private final int itemSize;

    public PickLocalImageDialog(Activity activity) {
        super(activity, R.style.iz);
        this.activity = activity;
        setOwnerActivity(activity);
        int gap = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, activity.getResources().getDisplayMetrics());
        // Five gaps are subtracted: the grid's left and right padding plus three spacings between
        // four columns. At density 3 the gap is 6 px, so a 1080 px screen gives (1080 - 30) / 4 =
        // 262 after integer division.
        itemSize = (activity.getResources().getDisplayMetrics().widthPixels - gap * (COLUMNS + 1)) / COLUMNS;

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        TextView title = new TextView(activity);
        title.setText(R.string.mg);
        title.setGravity(Gravity.CENTER);
        title.setPadding(gap * 6, gap * 6, gap * 6, gap * 6);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        GridView grid = new GridView(activity);
        grid.setNumColumns(COLUMNS);
        grid.setHorizontalSpacing(gap);
        grid.setVerticalSpacing(gap);
        grid.setPadding(gap, gap, gap, gap);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(this);
        // Height 0 with weight 1 makes the grid take all the height left below the title.
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // Stretches the window so the dialog fills the screen instead of keeping its default
            // size.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public void show() {
        super.show();
        // The dialog is registered only after it is shown, and dismiss() unregisters it, so the
        // registry holds only dialogs that are on screen.
        PickImageDialogRegistry.dialogs.add(this);
        new ImageScanner(activity).scan(new ImageScanner.ScanListener() {
            @Override
            public void onScanStart() {
            }

            @Override
            public void onScanComplete(ArrayList<ImageFolder> images) {
                // Clearing first makes a repeated show replace the list rather than append to it;
                // an empty result leaves the grid blank.
                items.clear();
                if (!CollectionUtils.isEmpty(images)) {
                    // The first folder is the one holding every photo.
                    items.addAll(images.get(0).items);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void dismiss() {
        // Unregistering happens before the dismiss itself, so a sender walking the registry never
        // meets this dialog again.
        PickImageDialogRegistry.dialogs.remove(this);
        super.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = items.get(position).path;
        // Request code 9 hands the raw path to the send dialog; every other code wraps it in a
        // File for the crop dialog and passes the code on.
        if (requestCode == 9) {
            DialogHelper.showStringSendDialog(activity, path, 9);
        } else {
            DialogHelper.showCropDialogDefault(activity, new File(path), requestCode);
        }
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public ImageItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The media-store id serves as the stable item id.
            return items.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            // A recycled tile is reused as is; only a new one needs its scale type and fixed
            // square size set.
            if (imageView == null) {
                imageView = new ImageView(parent.getContext());
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setLayoutParams(new GridView.LayoutParams(itemSize, itemSize));
            }
            // Runs on every bind, including recycled tiles, so a reused view is repointed at the
            // new path at the tile's size.
            ImageLoader2.getInstance().load(getItem(position).path, itemSize, itemSize, imageView);
            return imageView;
        }
    }
}
