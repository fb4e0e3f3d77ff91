package com.cyvozo.gift.giftwall.delegate.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The prompts a gift with levels shows the sender, per gift level.
 */
public class GiftUserLevelLetter {
    public int giftId;
    public List<LevelLetter> levelLetters;

    public static class LevelLetter {
        public int level;
        public ArrayList<String> letters;
    }
}
