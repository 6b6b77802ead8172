/*
 * Holds Android Bitmap images in a list that starts empty and can be changed.
 */
package app.invoice.model;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class ImageList {

    public List<Bitmap> bitmaps = new ArrayList<Bitmap>();
}
