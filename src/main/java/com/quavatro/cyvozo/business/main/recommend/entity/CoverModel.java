package com.quavatro.cyvozo.business.main.recommend.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 后端返回的卡片样式: style 1/2 live, 3/4 channel, 5 banner, 6 other; an optional image, corner
 * tags and text elements.
 */
public class CoverModel implements Serializable {
    public int style;
    public String image;
    public CoverTag tags;
    public ArrayList<CoverElement> elements;
}
