package com.quavatro.cyvozo.mechanism.red.dot.model;

import com.quavatro.cyvozo.common.plugin.model.BaseModel;

/**
 * The server's answer to a red-dot click report (dm_error and error_msg only).
 */
public class RedDotClickResponse extends BaseModel {
}
