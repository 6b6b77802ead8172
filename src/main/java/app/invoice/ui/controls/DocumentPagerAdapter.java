/*
 * Pages through one invoice attachment in a RecyclerView. It shows one page per bitmap when the
 * attachment holds images, and otherwise a single page that renders the attachment's HTML in a
 * WebView. Callers assign the public attachment field directly, and nothing here notifies the
 * RecyclerView, so they must refresh it themselves. Every page uses one layout that holds both a
 * zoomable photo view and a web view, and binding shows one of them, hides the other and writes an
 * "n/total" counter.
 */
package app.invoice.ui.controls;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.github.chrisbanes.photoview.PhotoView;

import app.invoice.model.InvoiceAttachment;

import dk.garnonor.navidocworkflowapproval.R;

// For displaying the invoice Documents
public class DocumentPagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Inflates each page layout in onCreateViewHolder.
     */
    public Activity context;
    /**
     * Null gives an empty pager; whenever images is non-null, its bitmaps list must be non-null
     * too, because it is read without a check.
     */
    public InvoiceAttachment attachment;

    public DocumentPagerAdapter(Activity context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Three bitmaps give 3 pages, a null attachment gives 0, and a null or empty image list
        // gives 1 page for the HTML.
        if (attachment == null) {
            return 0;
        }
        if (attachment.images != null && attachment.images.bitmaps.size() > 0) {
            return attachment.images.bitmaps.size();
        }
        return 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.doc_fragment_, parent, false);
        return new DocumentHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only creates DocumentHolder instances.
        DocumentHolder documentHolder = (DocumentHolder) holder;
        if (getItemCount() > position) {
            if (attachment.images != null && attachment.images.bitmaps.size() > 0) {
                Bitmap doc = attachment.images.bitmaps.get(position);
                // Both visibilities are set on each bind because a recycled holder may last have
                // shown the other kind of page.
                documentHolder.htmlView.setVisibility(View.GONE);
                documentHolder.imageView.setVisibility(View.VISIBLE);
                documentHolder.imageView.setZoomable(true);
                documentHolder.imageView.setImageBitmap(doc);
                // Position 0 of three bitmaps shows "1/3".
                documentHolder.pageCounter.setText("" + (position + 1) + "/" + getItemCount());
            } else {
                // Clearing the bitmap keeps a recycled holder from holding the previous page's
                // image.
                documentHolder.imageView.setImageBitmap(null);
                documentHolder.imageView.setVisibility(View.GONE);
                documentHolder.htmlView.setVisibility(View.VISIBLE);

                // With null or empty HTML, the web view is shown but not reloaded, and the counter
                // keeps its last text.
                if (attachment.html != null && !attachment.html.isEmpty()) {
                    documentHolder.pageCounter.setText("1/1");
                    try {
                        // The HTML string is loaded as UTF-8 with an empty base URL.
                        documentHolder.htmlView.loadDataWithBaseURL("", attachment.html, "text/html; charset=UTF-8", "utf-8", "");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Looks up the views and configures the web view once per holder, so a bind only swaps content
     * and visibility.
     */
    public class DocumentHolder extends RecyclerView.ViewHolder {

        public PhotoView imageView;
        public WebView htmlView;
        public TextView pageCounter;

        public DocumentHolder(@NonNull View itemView) {
            super(itemView);

            pageCounter = itemView.findViewById(R.id.total_docs);

            imageView = itemView.findViewById(R.id.doc_image);
            imageView.setZoomable(true);
            imageView.setImageBitmap(null);

            htmlView = itemView.findViewById(R.id.invoice_webview);
            // Starts at 100% scale with a wide viewport; pinch zoom works while the on-screen zoom
            // buttons stay hidden.
            htmlView.setInitialScale(100);
            WebSettings webSettings = htmlView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setUseWideViewPort(true);
            // Text renders at no less than 18, whatever size the HTML asks for.
            webSettings.setMinimumFontSize(18);

            htmlView.setWebViewClient(new WebViewClient() {
                @Override
                public void onLoadResource(WebView view, String url) {
                    super.onLoadResource(view, url);
                }

                @Override
                public void onPageFinished(WebView view, final String url) {
                }
            });

            htmlView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View view, int i, int i1, int i2, int i3) {
                    Log.d("tag", "");
                }
            });
        }
    }
}
