/*
 * Holds one id and display-text pair from the ID and Text keys, the same shape as UserCompany.
 */
package app.invoice.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubstituteUser implements Serializable {

    @SerializedName("ID") public int id = 0;
    @SerializedName("Text") public String text = "";

    /**
     * Only id has a getter; text is read through the public field.
     */
    public int getId() {
        return this.id;
    }

    // Accepts a value that is not stored.
    public void setDescription(String description) {
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }
}
