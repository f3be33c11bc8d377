/*
 * A WebView that shows HTML strings against the app's asset folder and passes taps on links to a
 * LinkListener instead of navigating. Callers run prepare and setLinkListener before the user can
 * tap a link.
 */
package org.renvaren.app.android.common.components;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ScripturePanel extends WebView
{
    /**
     * Base for relative URLs in loaded HTML, so an href such as B-3 resolves to an asset path
     * whose last segment is B-3 again.
     */
    private final static String baseUrl = "file:///android_asset/";

    private LinkListener linkListener;

    public ScripturePanel(Context context) {
        super(context);
    }

    public void prepare() {
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A link comes back resolved against the base URL; its last segment is the href
                // as written in the HTML.
                linkListener.onLinkClicked(Uri.parse(url).getLastPathSegment());
                // Returning true stops the WebView from loading the link itself.
                return true;
            }
        });
    }

    public void activate() {
        onResume();
    }

    public void setLinkListener(LinkListener listener) {
        linkListener = listener;
    }

    public void loadContent(String html) {
        loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
    }
}
