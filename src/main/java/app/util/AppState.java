/*
 * Holds process-wide static session state: the logged-on user, an optional substitute user acting
 * in its place, the chosen company and the session ids. setActiveUserId decides which id
 * getActiveUserId returns, and reset clears the login data.
 */
package app.util;

import app.invoice.model.SubstituteUser;
import app.invoice.model.UserCompany;

import java.util.ArrayList;
import java.util.Locale;

public class AppState {
    // The logged-on user, or the substitute user chosen in its place
    public static boolean substituteActive = false;
    public static int logOnUserId = -1;
    public static int substituteUserId = -1;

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
        return substituteActive ? substituteUserId : logOnUserId;
    }

    // Back to the state before any login (logout).
    public static void reset() {
        // pendingSwitch, notificationId and locale are left as they are.
        companyId = -1;
        activeCompany = null;
        defaultCompany = null;
        selectedUser = null;
        substituteUsers = null;
        logOnUserId = -1;
        substituteUserId = -1;
        substituteActive = false;
        userId = "";
        sessionGuid = "";
    }

    /**
     * Passing the logged-on id switches the substitute off. With logOnUserId 5, setActiveUserId(7)
     * makes getActiveUserId return 7, and setActiveUserId(5) returns it to 5.
     */
    public static void setActiveUserId(int id) {
        if (id != logOnUserId) {
            substituteUserId = id;
            substituteActive = true;
        } else {
            substituteActive = false;
            substituteUserId = -1;
        }
    }
}
