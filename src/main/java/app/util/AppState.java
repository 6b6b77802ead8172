package app.util;

import app.invoice.model.SubstituteUser;
import app.invoice.model.UserCompany;

import java.util.ArrayList;
import java.util.Locale;

public class AppState {
    // Override behavior
    public static boolean overrideActive = false;
    public static int defaultPosition = -1;
    public static int selectedPosition = -1;

    public static boolean pendingSwitch;
    public static int count = 0;
    public static int timeoutMillis = 1000;
    // User and server state
    public static String userId = "";
    public static String server = "";
    public static Locale locale;

    public static UserCompany primaryDataset;
    public static UserCompany secondaryDataset;

    public static SubstituteUser selectedItem;
    public static ArrayList<SubstituteUser> items;

    // Position management methods
    public static int getActivePosition() {
        return overrideActive ? selectedPosition : defaultPosition;
    }

    public static void setActivePosition(int position) {
        if (position != defaultPosition) {
            selectedPosition = position;
            overrideActive = true;
        } else {
            overrideActive = false;
            selectedPosition = -1;
        }
    }
}
