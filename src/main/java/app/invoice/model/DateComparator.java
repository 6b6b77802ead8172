/*
 * Orders invoices by their strDate text, with AppUtils.compareDates doing both the parsing and the
 * comparison.
 */
package app.invoice.model;

import app.util.AppUtils;

import java.text.ParseException;
import java.util.Comparator;

public final class DateComparator implements Comparator {

    public static final DateComparator INSTANCE = new DateComparator();

    @Override public final int compare(Object o1, Object o2) {
        int result = 0;
        Invoice invoice1 = (Invoice) o1;
        Invoice invoice2 = (Invoice) o2;

        // Any exception from compareDates prints its stack trace and leaves result at 0, so that
        // pair sorts as equal.
        try {
            result = AppUtils.compareDates(invoice1.strDate, invoice2.strDate);
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
        return result;
    }
}
