/*
 * Pairs a company id with its display text, read from the ID and Text keys; both start as 0 and
 * empty.
 */
package app.invoice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserCompany implements Serializable {

    @SerializedName("ID") public int id = 0;
    @SerializedName("Text") public String text = "";

    public void setId(int id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }
}
