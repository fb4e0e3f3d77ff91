package com.cyvozo.gift.giftwall.delegate.model;

import java.util.List;

/**
 * The level prompts of all gifts with levels.
 */
public class GiftUserLevelLetterList {
    public List<GiftUserLevelLetter> giftUserLevelLetters;
}
