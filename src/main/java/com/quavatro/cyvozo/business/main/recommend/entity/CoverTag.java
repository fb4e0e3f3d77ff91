package com.quavatro.cyvozo.business.main.recommend.entity;

import java.io.Serializable;

/**
 * The tags at a card's three positions (posa on the image, posb left, posc right).
 */
public class CoverTag implements Serializable {
    public CoverElement posa;
    public CoverElement posb;
    public CoverElement posc;
}
