/*
 * Orders link models by ascending slot number for a sort; when either model is null or either slot
 * is 0, the pair compares as equal.
 */
package com.quavatro.cyvozo.business.room.multilives.entity;

import com.quavatro.cyvozo.business.room.link.entity.LiveLinkModel;

import java.util.Comparator;

public class LiveLinkModelComparable implements Comparator<LiveLinkModel> {
    public static boolean sortASC = true;  //升序

    @Override
    public int compare(LiveLinkModel model1, LiveLinkModel model2) {
        int result = 0;

        if (model1 != null && model2 != null
                && model1.slot != 0 && model2.slot != 0) {
            // Example: slots 3 and 1 give 1, so slot 1 sorts first.
            if (model1.slot > model2.slot) {
                result = 1;
            } else if (model1.slot == model2.slot) {
                result = 0;
            } else {
                result = -1;
            }
        }
        return result;
    }
}
