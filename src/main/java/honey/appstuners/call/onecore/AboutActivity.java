/*
 * Shows a bundled about page in a WebView, with page navigation handled by AboutWebViewClient.
 * Back first returns the WebView to the main page and resets the title, and leaves the activity
 * only once it is already there.
 */
package honey.appstuners.call.onecore;

import android.os.Bundle;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;

import honey.appstuners.call.one.R;

public class AboutActivity extends SherlockFragmentActivity {

  public static final String MAIN_URL = "file:///android_asset/www/about.html";

  private WebView webview;

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    getSupportActionBar().setTitle(R.string.about_auto_call_recorder);

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.about);

    AppSettings.setupActionBarHomeTransparentLegacy(this, getSupportActionBar());

    webview = (WebView) findViewById(R.id.aboutwebview);
    webview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
    webview.loadUrl(MAIN_URL);
    webview.setWebViewClient(new AboutWebViewClient(this));
  }

  @Override
  public void onBackPressed() {
    // getUrl is compared to MAIN_URL, so after following any link the first back press restores
    // about.html instead of closing.
    if (!webview.getUrl().equals(MAIN_URL)) {
      webview.loadUrl(MAIN_URL);
      getSupportActionBar().setTitle(R.string.about_auto_call_recorder);
    } else {
      super.onBackPressed();
    }

  }

}
