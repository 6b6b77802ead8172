/*
 * Holds one key-value text pair read from the Key and Val JSON keys; both values start empty
 * rather than null.
 */
package app.invoice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LogEntry implements Serializable {

    @SerializedName("Key") public String key = "";
    @SerializedName("Val") public String value = "";

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
