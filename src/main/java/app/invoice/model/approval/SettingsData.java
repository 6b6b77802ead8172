/*
 * Holds a user's settings as read from JSON: department, employee number, initials and name, plus
 * two default dimension slots. Each slot has a header, a text value and a flag saying whether that
 * field is shown.
 */
package app.invoice.model.approval;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SettingsData implements Serializable {

    /**
     * Each slot is three fields: DefDimHeader, DefDimstr and ShowDefDimField for the first slot,
     * and the same keys ending in 2 for the second.
     */
    @SerializedName("DefDimHeader") public String defDimHeader = "";
    @SerializedName("DefDimHeader2") public String defDimHeader2 = "";
    /**
     * The key is DefDimstr with a lowercase s while the field is defDimStr; the key string must
     * stay as written for Gson to fill the field.
     */
    @SerializedName("DefDimstr") public String defDimStr = "";
    @SerializedName("DefDimstr2") public String defDimStr2 = "";
    @SerializedName("Dept") public String dept = "";
    @SerializedName("EmpNo") public String empNo = "";
    @SerializedName("Initials") public String initials = "";
    @SerializedName("Name") public String name = "";
    /**
     * The flags default to false, so a missing key reads as not shown.
     */
    @SerializedName("ShowDefDimField") public boolean showDefDimField = false;
    @SerializedName("ShowDefDimField2") public boolean showDefDimField2 = false;

    public void setDefDimHeader(String defDimHeader) {
        this.defDimHeader = defDimHeader;
    }

    public void setDefDimHeader2(String defDimHeader2) {
        this.defDimHeader2 = defDimHeader2;
    }

    public void setDefDimStr(String defDimStr) {
        this.defDimStr = defDimStr;
    }

    public void setDefDimStr2(String defDimStr2) {
        this.defDimStr2 = defDimStr2;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public void setEmpNo(String empNo) {
        this.empNo = empNo;
    }

    public void setInitials(String initials) {
        this.initials = initials;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setShowDefDimField(boolean showDefDimField) {
        this.showDefDimField = showDefDimField;
    }

    public void setShowDefDimField2(boolean showDefDimField2) {
        this.showDefDimField2 = showDefDimField2;
    }
}
