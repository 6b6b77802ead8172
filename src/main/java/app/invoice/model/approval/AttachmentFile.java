package app.invoice.model.approval;

import java.io.Serializable;

/**
 * Has no fields, so Gson fills nothing from each AttFiles entry; only the entry count carries
 * over.
 */
public class AttachmentFile implements Serializable {
}
