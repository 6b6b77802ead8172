/*
 * Orders invoices by their strDueDate text, with AppUtils.compareDates doing the parsing and
 * comparison, in the same way as DateComparator but on a different field.
 */
package app.invoice.model;

import app.util.AppUtils;

import java.text.ParseException;
import java.util.Comparator;

public final class DueDateComparator implements Comparator {

    public static final DueDateComparator INSTANCE = new DueDateComparator();

    @Override public final int compare(Object o1, Object o2) {
        int result = 0;
        Invoice invoice1 = (Invoice) o1;
        Invoice invoice2 = (Invoice) o2;

        // On any exception the stack trace is printed and 0 is returned, so the two invoices rank
        // as equal.
        try {
            result = AppUtils.compareDates(invoice1.strDueDate, invoice2.strDueDate);
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }

        return result;
    }
}
