package com.quavatro.cyvozo.business.room.sdkstream.entry;

import com.quavatro.cyvozo.base.utils.ProguardKeep;

/**
 * One stream entry of an "sdk" push; handed on as a whole.
 */
public class SDKStreamResult implements ProguardKeep {
}
