package app.invoice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Both fields default to empty strings, not null, when their keys are absent.
 */
public class UserInfo implements Serializable {

    @SerializedName("UserLang") public String userLang = "";
    @SerializedName("UserName") public String userName = "";
}
