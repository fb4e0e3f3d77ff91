/*
 * Describes one payment entry from PaymentInfoListModel; id, gold and pay_money start at 0 until
 * filled.
 */
package com.quavatro.cyvozo.business.commercial.pay.entity;

public class PaymentInfo {

    public int id = 0;
    public int gold = 0;
    public int pay_money = 0;
    public int num;
    public String desc;
    public int pid;
    public int worthWhile;

    /**
     * worthWhile is not included in the text.
     */
    @Override
    public String toString() {
        return "PaymentInfo [id=" + id + ", gold=" + gold
                + ", pay_money=" + pay_money + ", num=" + num + ", desc="
                + desc + ", pid=" + pid + "]";
    }

}
