/*
 * Per-header flag, mapped by Gson from Headercode and SetDisable, which DimensionLoader also fills
 * by hand.
 */
package app.workflow.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EnableDisableItem implements Serializable {

    @SerializedName("Headercode")
    public String headerCode;

    @SerializedName("SetDisable")
    public boolean setDisable = false;
}
