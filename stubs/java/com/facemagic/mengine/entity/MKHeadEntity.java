package com.facemagic.mengine.entity;

import android.graphics.Bitmap;

/**
 * Stand-in for the facemagic engine's head entity: an image put on a named bone of a spine
 * effect. Only the fields the app sets.
 */
public class MKHeadEntity {
    public String boneName;
    public String spineName;
    public Bitmap bitmap;
}
