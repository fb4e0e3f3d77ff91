/*
 * Returns the list position of the first package whose id equals diamond, or 0 when none does. For
 * ids [10, 20, 30], 20 gives 1, while 99 or an empty list gives 0.
 */
package com.quavatro.cyvozo.business.commercial.pay;

import com.quavatro.cyvozo.business.commercial.pay.entity.PaymentInfo;

import java.util.ArrayList;
import java.util.Iterator;

public class PaymentUtils {
    public static int findPaymentIndex(ArrayList<PaymentInfo> payments, int diamond) {
        Iterator<PaymentInfo> iterator = payments.iterator();

        PaymentInfo info;
        do {
            if (!iterator.hasNext()) {
                return 0;
            }

            info = iterator.next();
        } while(diamond != info.id);

        return payments.indexOf(info);
    }
}
