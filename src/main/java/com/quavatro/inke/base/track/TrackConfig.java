package com.quavatro.inke.base.track;

import com.quavatro.cyvozo.base.utils.guava.Supplier;

import rx.functions.Func1;

/**
 * Where a tracked event's context comes from: the current page, the uid, the log id, and the
 * check sum over the finished record.
 */
public class TrackConfig {
    final Supplier<String> pathSupplier;
    final Supplier<Integer> uidSupplier;
    final Supplier<String> logIdSupplier;
    final Func1<TrackData, String> chkSupplier;

    public TrackConfig(Supplier<String> pathSupplier, Supplier<Integer> uidSupplier, Supplier<String> logIdSupplier,
                       Func1<TrackData, String> chkSupplier) {
        this.pathSupplier = pathSupplier;
        this.uidSupplier = uidSupplier;
        this.logIdSupplier = logIdSupplier;
        this.chkSupplier = chkSupplier;
    }
}
