/*
 * Returns a fixed hint string for message types 19 through 33 inclusive, and an empty string
 * otherwise.
 */
package com.quavatro.cyvozo.mechanism.hint;

import com.cyvozo.lite.R;
import com.quavatro.cyvozo.base.utils.ResourceUtils;

public class HintTextHelper {
    public static String getHintText(int type) {
        // Both ends are included: type 19 or 33 gets the string, while 18 or 34 gets "".
        return (type < 19 || type > 33) ? "" : ResourceUtils.getString(R.string.hw);
    }
}
