package com.quavatro.cyvozo.mechanism.recorder.model;

/**
 * The result of a log upload task, sent as JSON in the push-issue tracking event.
 */
public class LogReportModel {
    public int status;
    public String content;
    public String taskid;
}
