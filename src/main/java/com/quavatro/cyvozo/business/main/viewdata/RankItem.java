/*
 * Holds a rank number and a title that starts as an empty string.
 */
package com.quavatro.cyvozo.business.main.viewdata;

public class RankItem {
    public int rank;
    public String title = "";

    public RankItem(int rank) {
        this.rank = rank;
    }
}
