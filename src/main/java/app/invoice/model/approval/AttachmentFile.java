package app.invoice.model.approval;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One AttFiles entry: the attachment's id and file name.
 */
public class AttachmentFile implements Serializable {
    @SerializedName("AttID") public String attId;
    @SerializedName("FileName") public String fileName;
}
