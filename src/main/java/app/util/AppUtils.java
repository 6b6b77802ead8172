/*
 * Static helpers for toasts, locale, the soft keyboard, dates and money amounts. They share
 * appContext and currentActivity, which other code must set before setLocale runs or before a
 * keyboard helper gets a null activity. Date patterns come from getDatePattern, which reads the
 * separator in the string or else the per-user language preference. The amount helpers turn a
 * localized string into a plain decimal and format it with a Danish or US locale chosen by
 * PrefsStore. They then pass it through formatDecimal, which trims or pads the fraction to two
 * digits.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import dk.garnonor.navidocworkflowapproval.activities.SearchActivity;

import app.format.NumberSettings;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AppUtils {
    public static Context appContext;
    public static Activity currentActivity;
    public static SearchActivity searchActivity;
    public static int sdkVersion;

    static {
        sdkVersion = Build.VERSION.SDK_INT;
    }

    public static void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void setLocale(String lang, String country) {

        Context context = appContext.getApplicationContext();
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();

        // configuration is the application's own Configuration object and is changed in place.
        // Above API 24 a new configuration context replaces appContext; otherwise the shared
        // resources are updated directly, so API 24 itself takes the else branch.
        Locale locale = new Locale(lang, country);
        configuration.setLocale(locale);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            context = appContext.getApplicationContext();
            appContext = context.createConfigurationContext(configuration);
        } else {
            resources.updateConfiguration(configuration, displayMetrics);
        }
    }

    public static void keepSoftInputHidden(Activity activity) {
        // A null activity falls back to currentActivity, which must then be set.
        if (activity == null) {
            activity = currentActivity;
        }
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            activity = currentActivity;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // An unattached View has no window token, so with nothing focused the hide request is sent
        // with a null token.
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * getDatePattern always returns a pattern, so the string's own separator or the language
     * setting decides the format. A string that does not parse gives null.
     */
    public static Date parseDate(String dateString) {
        String pattern = getDatePattern(dateString);
        if (pattern.isEmpty()) {
            pattern = "dd-MM-yyyy"; // default
        }

        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        Date date = null;
        try {
            date = formatter.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            e.getMessage();
        }
        return date;
    }

    /**
     * Each string is parsed with its own pattern, so a dash date can be compared with a slash
     * date. The result follows Date.compareTo and is negative when date1 is earlier. 0 is also
     * returned when either string fails to parse, the same as for equal dates.
     */
    public static int compareDates(String date1, String date2) {
        String pattern = getDatePattern(date1);
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        Date date1Obj = null;
        Date date2Obj = null;
        try {
            date1Obj = formatter.parse(date1);
            date2Obj = new SimpleDateFormat(getDatePattern(date2)).parse(date2);
            return date1Obj.compareTo(date2Obj);
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
        }
        return 0;
    }

    public static String getDatePattern(String dateString) {
        String pattern = "";
        if (dateString != null && !dateString.isEmpty()) {
            // A dash wins over a slash when both appear. A string with neither, or a blank one,
            // falls through to the language check below.
            if (dateString.contains("-")) {
                pattern = "dd-MM-yyyy";
            } else if (dateString.contains("/")) {
                pattern = "MM/dd/yyyy";
            }
        }
        // Fall back to the user's language setting
        if (pattern.isEmpty()) {
            // getUserValue reads a per-user key, so this depends on AppState.userId. An unset
            // language counts as not English.
            if (PrefsStore.getInstance().getUserValue("pref_lang").contains("Eng")) {
                pattern = "MM/dd/yyyy";
            } else {
                pattern = "dd-MM-yyyy";
            }
        }
        return pattern;
    }

    public static String formatDate(Date date) {
        // Passing null skips the separator checks, so the pattern comes only from the language
        // setting.
        String pattern = getDatePattern(null);
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(date);
    }

    public static String formatAmount(String value) {
        if (value.isEmpty()) {
            return value;
        }
        // value must not be null. Danish input drops dots as thousand separators and turns the
        // comma into a decimal point: "1.234,5" becomes 1234.5, formatted in da-DK as "1.234,50".
        // English "1,234.5" becomes "1,234.50". If parsing fails, a toast shows the message and
        // the input is returned unchanged.
        String number;
        if (PrefsStore.getInstance().isDanish()) {
            number = value.replace(".",""); // remove dots
        } else {
            number = value.replace(",", ""); // remove commas
        }
        if (PrefsStore.getInstance().isDanish()) {
            number = number.replace(",", "."); // replace commas with dots
        }
        try {
            double amount = Double.valueOf(number);
            Locale locale = PrefsStore.getInstance().isDanish() ? new Locale("da", "DK") : new Locale("en", "US");
            NumberFormat fmt = NumberFormat.getNumberInstance(locale);
            ((DecimalFormat) fmt).applyPattern("#,###.##");
            fmt.setMinimumFractionDigits(2);
            fmt.setMaximumFractionDigits(2);
            value = fmt.format(amount);
            value = formatDecimal(value);

        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showLongToast(appContext, e.getMessage());
        }
        return value;
    }

    public static String addAmounts(String value1, String value2) {
        double dblValue1;
        double dblValue2;
        // An empty side returns the other one as given, without normalizing or formatting it.
        if (value1.isEmpty()) {
            return value2;
        }
        if (value2.isEmpty()) {
            return value1;
        }
        // must remove thousand separator
        if (PrefsStore.getInstance().isDanish()) {
            value1 = value1.replace(".",""); // remove dots
        } else {
            value1 = value1.replace(",", ""); // remove commas
        }
        // then replace decimal point with standard format, as a decimal point
        if (PrefsStore.getInstance().isDanish()) {
            value1 = value1.replace(",", "."); // replace commas with dots
        }
        String number2;
        // must remove thousand separator
        if (PrefsStore.getInstance().isDanish()) {
            number2 = value2.replace(".",""); // remove dots
        } else {
            number2 = value2.replace(",", ""); // remove commas
        }
        // then replace decimal point with standard format, as a decimal point
        if (PrefsStore.getInstance().isDanish()) {
            number2 = number2.replace(",", "."); // replace commas with dots
        }
        try {
            dblValue1 = Double.valueOf(value1);
            dblValue2 = Double.valueOf(number2);

            // Both sides are normalized as in formatAmount before summing. Danish "1.000,50" plus
            // "2,25" is 1000.5 + 2.25 = 1002.75, formatted as "1.002,75". On a parse failure,
            // value2 is returned as it was passed in.
            dblValue2 += dblValue1;
            Locale locale = PrefsStore.getInstance().isDanish() ? new Locale("da", "DK") : new Locale("en", "US");
            NumberFormat fmt = NumberFormat.getNumberInstance(locale);
            ((DecimalFormat) fmt).applyPattern("#,###.##");
            fmt.setMinimumFractionDigits(2);
            fmt.setMaximumFractionDigits(2);
            value2 = fmt.format(dblValue2);
            value2 = formatDecimal(value2);
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.showLongToast(appContext, e.getMessage());
        }
        return value2;
    }

    /**
     * Works on the text alone, using the separator from NumberSettings rather than the locale the
     * callers formatted with. Extra fraction digits are cut off, not rounded.
     */
    public static String formatDecimal(String value) {
        if (value == null || value.isEmpty()) {
            return value;
        }
        String[] parts;
        String sep = NumberSettings.getDecimalSeparator();
        StringBuilder sb = new StringBuilder();
        // With a comma separator, "12,5" becomes "12,50", "12,345" becomes "12,34" and a single
        // digit "7" becomes "7,00". Other whole numbers such as "12" or "1.234" are returned
        // unchanged.
        if (sep.equalsIgnoreCase(",")) {
            parts = value.split(",");
            if (parts.length > 1) {
                if (parts[1].length() == 1) {
                    sb.append(value).append(0);
                } else if (parts[1].length() > 2) {
                    sb.append(parts[0]).append(NumberSettings.getDecimalSeparator())
                            .append(parts[1].charAt(0)).append(parts[1].charAt(1));
                } else {
                    return value;
                }
            } else if (parts.length == 1 && parts[0].length() == 1) {
                sb.append(value).append(NumberSettings.getDecimalSeparator()).append("00");
            } else {
                return value;
            }
        } else {
            // Other separators split on a dot, and the parts are rejoined with the NumberSettings
            // separator. "12.5" gets a trailing zero and "12.345" is cut to two digits. A value
            // with no dot at all, such as "12", always gets the separator and "00" appended.
            if (value.contains(".")) {
                parts = value.split("\\.");
                if (parts.length > 1) {
                    if (parts[1].length() == 1) {
                        sb.append(parts[0]).append(NumberSettings.getDecimalSeparator())
                                .append(parts[1]).append(0);
                    } else if (parts[1].length() > 2) {
                        sb.append(parts[0]).append(NumberSettings.getDecimalSeparator())
                                .append(parts[1].charAt(0)).append(parts[1].charAt(1));
                    } else {
                        return value;
                    }
                } else if (parts.length == 1 && parts[0].length() == 1) {
                    sb.append(value).append(NumberSettings.getDecimalSeparator()).append("00");
                } else {
                    return value;
                }
            } else {
                sb.append(value).append(NumberSettings.getDecimalSeparator()).append("00");
            }
        }
        return sb.toString();
    }
}
