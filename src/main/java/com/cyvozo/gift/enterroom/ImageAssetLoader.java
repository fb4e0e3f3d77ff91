/*
 * Supplies Lottie with image assets by decoding files from a folder, which must be set before
 * Lottie asks for them. Decoding uses BitmapFactory options with scaling turned off and an
 * inDensity set by the constructor and setDensity.
 */
package com.cyvozo.gift.enterroom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;

import java.io.File;

public class ImageAssetLoader implements ImageAssetDelegate {
    private final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    public String imageDir;
    private int density;

    public ImageAssetLoader(int density) {
        this.decodeOptions.inScaled = false;
        this.decodeOptions.inDensity = density;
        this.density = density;
    }

    public void setImageDir(String imageDir) {
        this.imageDir = imageDir;
    }

    /**
     * Reads imageDir plus the asset's file name; a file that cannot be decoded yields a 1x1
     * ALPHA_8 bitmap instead of null.
     */
    public Bitmap fetchBitmap(LottieImageAsset asset) {
        Bitmap bitmap = BitmapFactory.decodeFile(this.imageDir + File.separator + asset.getFileName(), this.decodeOptions);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
        }

        return bitmap;
    }

    public void setDensity(int denisty) {
        if (decodeOptions != null) {
            decodeOptions.inDensity = denisty;
        }
        this.density = denisty;
    }
}
