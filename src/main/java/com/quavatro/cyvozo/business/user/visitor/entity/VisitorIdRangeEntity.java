/*
 * Model holding visitor uid ranges as string bounds; isVisitor tests a uid against the first range
 * only.
 */
package com.quavatro.cyvozo.business.user.visitor.entity;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.quavatro.cyvozo.base.utils.ProguardKeep;
import com.quavatro.cyvozo.base.utils.collection.CollectionUtils;
import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.List;

public class VisitorIdRangeEntity extends BaseModel {

    public List<RangeEntity> data;

    @Override
    public String toString() {
        return "";
    }

    /**
     * 判断是否为游客
     */
    public static boolean isVisitor(int uid, VisitorIdRangeEntity rangeEntity) {
        // A null entity or an empty list means nobody is a visitor.
        if (rangeEntity == null || CollectionUtils.isEmpty(rangeEntity.data)) {
            return false;
        }
        long beginData = 0;
        long endData = 0;
        RangeEntity range = rangeEntity.data.get(0);
        // If from fails to parse, to is never parsed; both bounds stay 0 and the test below is
        // false for every uid.
        try {
            beginData = Long.valueOf(range.from);
            endData = Long.valueOf(range.to);
        } catch (NumberFormatException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // The range is half-open: with from "1000" and to "2000", uids 1000 and 1999 match but
        // 2000 does not.
        return uid >= beginData && uid < endData;
    }

    private static class RangeEntity implements ProguardKeep {
        public String from;
        public String to;

        @Override
        public String toString() {
            return "RangeEntity{" +
                    "from='" + from + '\'' +
                    ", to='" + to + '\'' +
                    '}';
        }
    }
}
