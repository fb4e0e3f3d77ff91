package com.quavatro.cyvozo.business.main.recommend.view.callback;

import com.quavatro.cyvozo.business.main.recommend.entity.HomeRecCard;

import java.util.ArrayList;

/**
 * The recommendation grid as HomeRecPresenter drives it.
 */
public interface HallViewCallback {
    /**
     * A refresh answered: close the pull-to-refresh header.
     */
    void completeRefresh();

    void onCardsLoaded(ArrayList<HomeRecCard> cards, boolean loadMore);

    /**
     * Fresh data for the cards from startIndex to endIndex.
     */
    void onCardsUpdated(ArrayList<HomeRecCard> cards, int startIndex, int endIndex);

    /**
     * The page came back after a long absence: go to the top and refresh.
     */
    void triggerRefresh();

    /**
     * Auto-refresh tick: reload only while the list is at its top.
     */
    void refreshIfAtTop();
}
