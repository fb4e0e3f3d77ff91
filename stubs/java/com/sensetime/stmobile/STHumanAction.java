package com.sensetime.stmobile;

/**
 * Stand-in for the SenseTime STMobile SDK (a renderer host: it detects and draws nothing):  one frame's detection result.
 */
public class STHumanAction {
    public int faceCount;
    public int handCount;
    public STMobileHandInfo[] hands = new STMobileHandInfo[0];
}
