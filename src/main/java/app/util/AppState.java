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
    // the chosen company id; -1 until a company is chosen
    public static int count = -1;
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

    // Back to the state before any login (logout).
    public static void reset() {
        count = -1;
        primaryDataset = null;
        secondaryDataset = null;
        selectedItem = null;
        items = null;
        defaultPosition = -1;
        selectedPosition = -1;
        overrideActive = false;
        userId = "";
        server = "";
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
