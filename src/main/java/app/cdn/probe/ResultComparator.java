/*
 * Sorts results with the lowest packet loss first and, at equal loss, the shortest average
 * round-trip time.
 */
package app.cdn.probe;

import java.util.Comparator;

/**
 * Orders results by packet loss first, then by average round-trip time.
 */
final class ResultComparator implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        final PingResult lpr = (PingResult) lhs;
        final PingResult rpr = (PingResult) rhs;

        if (lpr.lossPercent != rpr.lossPercent) {
            return lpr.lossPercent - rpr.lossPercent;
        } else if (lpr.avgRtt != rpr.avgRtt) {
            // The difference is rounded to an int: 12.3 vs 15.0 gives -2.7, rounded to -3, so the
            // left result sorts first.
            return (int) Math.round(lpr.avgRtt - rpr.avgRtt);
        } else {
            return 0;
        }
    }

}
