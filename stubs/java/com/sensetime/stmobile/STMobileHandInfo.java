package com.sensetime.stmobile;

/**
 * Stand-in for the SenseTime STMobile SDK (a renderer host: it detects and draws nothing):  one detected hand.
 */
public class STMobileHandInfo {
    public int handAction;
}
