/*
 * Gives the number format for amounts. The decimal separator and the zero amount follow the
 * Danish-or-not preference in PrefsStore, while the accepted characters follow whatever Locale the
 * caller passes in.
 */
package app.format;

import app.util.PrefsStore;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number format of the chosen language, the same rule AppUtils.formatAmount uses: Danish unless
 * the language preference contains "Eng".
 */
public class NumberSettings {

    /** "," for Danish, "." otherwise. */
    public static String getDecimalSeparator() {
        // The answer is read from PrefsStore on every call, so a language change shows up at once
        // without any cached value.
        return PrefsStore.getInstance().isDanish() ? "," : ".";
    }

    /** The characters an amount field accepts: digits and the locale's separators. */
    public static String getAllowedDigits(Locale locale) {
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(locale);
        // The result is the ten digits followed by the locale's two separators; a locale with ","
        // as decimal and "." as grouping gives "0123456789,.".
        return "0123456789" + symbols.getDecimalSeparator() + symbols.getGroupingSeparator();
    }

    /** The zero total, "0,00" or "0.00". */
    public static String getZeroAmount() {
        // This is built from getDecimalSeparator, so it always uses the same separator as the
        // preference.
        return "0" + getDecimalSeparator() + "00";
    }
}
