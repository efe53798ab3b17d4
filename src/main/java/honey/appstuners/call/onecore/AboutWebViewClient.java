/*
 * Routes link taps inside the about screen's WebView. A URL containing the license file name loads
 * in the same WebView and retitles the action bar, while every other URL goes to the system as an
 * ACTION_VIEW intent.
 */
package honey.appstuners.call.onecore;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class AboutWebViewClient extends WebViewClient {
    private AboutActivity activity;

    AboutWebViewClient(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (url.contains("BCPROV-LICENSE.txt")) {
            webView.loadUrl(url);
            activity.getSupportActionBar().setTitle("License");
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        activity.startActivity(intent);
        // Returning true tells the WebView the link was handled, so it does not load the URL
        // itself.
        return true;
    }
}
