package com.quavatro.cyvozo.business.main.recommend.entity;

import java.io.Serializable;

/**
 * A text on a card's cover; the colors are hex without '#'.
 */
public class CoverElement implements Serializable {
    public String text;
    public String start_color;
    public String end_color;
}
