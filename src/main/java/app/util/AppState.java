package app.util;

import app.invoice.model.SubstituteUser;
import app.invoice.model.UserCompany;

import java.util.ArrayList;
import java.util.Locale;

public class AppState {
    // The logged-on user, or the substitute user chosen in its place
    public static boolean otherUserActive = false;
    public static int logOnUserId = -1;
    public static int otherUserId = -1;

    public static boolean pendingSwitch;
    // the chosen company id; -1 until a company is chosen
    public static int companyId = -1;
    public static int notificationId = 1000;
    // User and session state
    public static String userId = "";
    public static String sessionGuid = "";
    public static Locale locale;

    public static UserCompany activeCompany;
    public static UserCompany defaultCompany;

    public static SubstituteUser selectedUser;
    public static ArrayList<SubstituteUser> substituteUsers;

    // Active user methods
    public static int getActiveUserId() {
        return otherUserActive ? otherUserId : logOnUserId;
    }

    // Back to the state before any login (logout).
    public static void reset() {
        companyId = -1;
        activeCompany = null;
        defaultCompany = null;
        selectedUser = null;
        substituteUsers = null;
        logOnUserId = -1;
        otherUserId = -1;
        otherUserActive = false;
        userId = "";
        sessionGuid = "";
    }

    public static void setActiveUserId(int id) {
        if (id != logOnUserId) {
            otherUserId = id;
            otherUserActive = true;
        } else {
            otherUserActive = false;
            otherUserId = -1;
        }
    }
}
