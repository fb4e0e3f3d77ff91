package com.quavatro.meelivevideo.zego;

import com.quavatro.meelivevideo.quality.QualityAssurancePoly;

/**
 * A played stream's quality reporter and whether the stream is counted as interrupted.
 */
public class ReportHolder {
    private final QualityAssurancePoly reporter;
    private boolean quality;

    public ReportHolder(QualityAssurancePoly reporter) {
        this.reporter = reporter;
    }

    public QualityAssurancePoly getReporter() {
        return reporter;
    }

    /** True while the stream is counted as interrupted (poor quality). */
    public boolean isQuality() {
        return quality;
    }

    public void setQuality(boolean quality) {
        this.quality = quality;
    }
}
