/*
 * Orders operation popup models by their numeric priority text, with larger numbers placed first.
 */
package com.quavatro.cyvozo.business.main.operationPop.entity;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.Comparator;

public class PriorityComparator implements Comparator {
    public static boolean enabled = true;

    @Override
    public int compare(Object arg0, Object arg1) {
        return comparePriority((OperationDetailModel) arg0, (OperationDetailModel) arg1);
    }

    // higher priority sorts first
    public int comparePriority(OperationDetailModel model, OperationDetailModel model2) {
        // A null model or an empty priority on either side makes the pair compare equal.
        if (model == null || model2 == null || TextUtils.isEmpty(model.getPriority()) || TextUtils.isEmpty(model2.getPriority())) {
            return 0;
        }
        int priority = 0;
        int priority2;
        try {
            priority = Integer.parseInt(model.getPriority());
            priority2 = Integer.parseInt(model2.getPriority());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            priority2 = 0;
        }
        if (priority > priority2) {
            return -1;
        }
        if (priority != priority2) {
            return 1;
        }
        return 0;
    }
}
