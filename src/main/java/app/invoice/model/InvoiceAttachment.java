/*
 * Maps one attachment reply from JSON; images stays null unless the jpeg_ImageList key is present.
 */
package app.invoice.model;

import com.google.gson.annotations.SerializedName;

public class InvoiceAttachment {

    @SerializedName("Html") public String html = "";

    @SerializedName("fileId") public int fileId = 0;

    @SerializedName("fileName") public String fileName = "";
    @SerializedName("jpeg_ImageList") public ImageList images = null;
}
