/*
 * Builds an InvoiceAttachment from a document reply, combining its HTML body with bitmaps decoded
 * from jpeg_ImageList, and reports it through the listener. setData should run first so the
 * attachment carries a file id and name; otherwise they are 0 and null. onResponse fails with "No
 * document found" when neither non-blank HTML nor any decodable image came back.
 */
package app.approval;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.invoice.model.ImageList;
import app.invoice.model.InvoiceAttachment;
import app.util.AppUtils;
import dk.garnonor.navidocworkflowapproval.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentLoader extends ResponseHandler {

    public DocumentLoader(){}

    /**
     * Replaced on each non-null reply; after a parse error it holds the partly filled attachment.
     */
    public InvoiceAttachment document;
    public String fileName = null;
    public int fileId = 0;

    @Override
    public void onResponse(JSONObject response) {
        if (response != null) {
            document = new InvoiceAttachment();
            try {

                // These discarded reads make FileType and HasOriginalPdf required keys: a missing
                // one throws and ends as a parse-error failure.
                response.getInt("FileType");
                response.getBoolean("HasOriginalPdf");
                document.html = response.getString("Html");
                document.fileName = fileName;
                document.fileId = fileId;

                // each entry of jpeg_ImageList is an array of byte values that is decoded into one bitmap
                if(response.optJSONArray("jpeg_ImageList") != null){

                    JSONArray jpegImages = response.getJSONArray("jpeg_ImageList");

                    for (int i=0;i<jpegImages.length();i++) {

                        // The image list is created on the first entry, so a non-empty
                        // jpeg_ImageList gives a non-null list even when no entry decodes.
                        if(document.images == null) document.images = new ImageList();

                        // Entries that are not arrays are skipped without error.
                        Object page = (jpegImages.opt(i) instanceof JSONArray) ? jpegImages.opt(i) : null;
                        if(page != null){

                            JSONArray byteValues = (jpegImages.opt(i) instanceof JSONArray) ? ((JSONArray)jpegImages.opt(i)) : null;

                            // note that because the bitmap is stored as an array of ints (= bytes) they must all be converted to correct format
                            byte[] jpegBytes = new byte[byteValues.length()];
                            for(int j = 0; j<byteValues.length(); j++) {
                                Object element = byteValues.get(j);
                                int byteValue;
                                if (element instanceof Number) {
                                    byteValue = ((Number) element).intValue();
                                } else {
                                    try {
                                        // Numeric strings such as "12" are accepted; anything else
                                        // raises JSONException, caught below as a parse error.
                                        byteValue = Integer.parseInt(element.toString());
                                    } catch (Exception e) {
                                        throw new JSONException("JSONArray[" + j + "] is not a int.");
                                    }
                                }
                                // The cast keeps the low eight bits, so 200 becomes -56 with the
                                // same bit pattern, -56 stays -56, and 300 wraps to 44.
                                jpegBytes[j] = (byte) byteValue;
                            }

                            // An undecodable byte array yields null and is dropped, so a bad page
                            // lowers the bitmap count instead of failing the reply.
                            Bitmap bitmap = BitmapFactory.decodeByteArray(jpegBytes, 0, jpegBytes.length);
                            if(bitmap != null)
                                document.images.bitmaps.add(bitmap);
                        }
                    }
                }

                // if no documents could be found
                if(listener != null) {
                    // Whitespace-only HTML counts as empty; success needs either non-blank HTML or
                    // at least one bitmap.
                    if(document.html == null || document.html.trim().isEmpty())
                        if(document.images == null || document.images.bitmaps.size() == 0) {
                            listener.trace("OnFailure", "No document found");
                            return;
                        }

                    listener.trace("OnSuccess", document);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                ex.getMessage();
                if (listener != null) listener.trace("OnFailure", "data parsing error: " + ex.getMessage());
            }
        }
        else
        if (listener!= null) listener.trace("OnFailure", AppUtils.currentActivity.getResources().getString(R.string.error_occured));
    }

    @Override
    public void detach() {
        // After this, replies are still parsed into document but nothing is reported.
        listener = null;
    }

    @Override
    public void setData(Object... args) {
        if (args != null){
            // fileId is taken only from an Integer first argument and fileName only from a
            // String second; otherwise the previous values stay. An empty argument array is not
            // guarded.
            this.data = args[0];
            if(args[0] instanceof Integer)
                fileId = (int)args[0];
            if(args.length > 1 && args[1] instanceof String)
                fileName = (String)args[1];
        }
    }
}
