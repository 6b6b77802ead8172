/*
 * Orders invoices by creditor name, ignoring case, so "acme" and "ACME" tie; the stateless
 * INSTANCE can be shared by any caller.
 */
package app.invoice.model;

import java.util.Comparator;

public final class CreditorComparator implements Comparator {

    public static final CreditorComparator INSTANCE = new CreditorComparator();

    @Override public final int compare(Object o1, Object o2) {
        Invoice invoice1 = (Invoice) o1;
        Invoice invoice2 = (Invoice) o2;

        return invoice1.creditor.compareToIgnoreCase(invoice2.creditor);
    }
}
