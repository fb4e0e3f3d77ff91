package com.quavatro.cyvozo.mechanism.event;

/**
 * The room's barrage settings: price per barrage, free barrages left and the tip to show.
 */
public class BarrageConfigEvent {
    public int price;
    public int leftFreeNum;
    public String tipContent;

    public BarrageConfigEvent(int price, int leftFreeNum, String tipContent) {
        this.price = price;
        this.leftFreeNum = leftFreeNum;
        this.tipContent = tipContent;
    }
}
