/*
 * Carries the signed-in user's language, name, initials and default company, plus the
 * expense-mileage and time flags with their company ids.
 */
package app.invoice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The string fields default to empty strings, not null, when their keys are absent.
 */
public class UserInfo implements Serializable {

    @SerializedName("UserLang") public String userLang = "";
    @SerializedName("UserName") public String userName = "";
    @SerializedName("Userinit") public String userInit = "";
    @SerializedName("DefCompId") public int defCompId = 0;
    @SerializedName("ExpenseMilCompId") public int expenseMileageCompId = 0;
    /**
     * Boolean flags start false, so a missing key reads as not enabled.
     */
    @SerializedName("ExpenseMilUser") public boolean expenseMileageUser = false;
    @SerializedName("TimeCompId") public int timeCompId = 0;
    @SerializedName("TimeUser") public boolean timeUser = false;
}
