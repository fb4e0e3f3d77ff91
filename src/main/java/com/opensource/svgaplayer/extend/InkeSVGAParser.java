package com.opensource.svgaplayer.extend;

import android.content.Context;

import com.opensource.svgaplayer.SVGAParser;

/**
 * The app's SVGA parser: SVGAPlayer's parser as the gift views use it, decoding the gift files
 * downloaded to local storage from their streams.
 */
public class InkeSVGAParser extends SVGAParser {
    public InkeSVGAParser(Context context) {
        super(context);
    }
}
