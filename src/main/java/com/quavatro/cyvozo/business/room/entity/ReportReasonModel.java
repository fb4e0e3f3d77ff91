package com.quavatro.cyvozo.business.room.entity;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

import java.util.List;

/**
 * The report reasons the server offers for a user or a room.
 */
public class ReportReasonModel extends BaseModel {
    public List<String> reasons;
}
