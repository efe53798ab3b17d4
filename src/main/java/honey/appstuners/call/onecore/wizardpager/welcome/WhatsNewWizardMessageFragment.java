/*
 * Shows what's new in a WebView loaded from a bundled HTML asset. The constructor picks the string
 * resource ids for the current and earlier feature lists. WebPageListener then injects titles and
 * features through JavaScript once the page has loaded. The webview field and the feature arrays
 * belong to AbstractWebFragment, which WebPageListener uses to run the scripts.
 */
package honey.appstuners.call.onecore.wizardpager.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import honey.appstuners.call.one.R;
import honey.appstuners.call.onecore.wizardpager.AbstractWebFragment;

public class WhatsNewWizardMessageFragment extends AbstractWebFragment {

	protected static final String ARG_KEY = "key";

	public WhatsNewWizardMessageFragment() {

		// These fill fields of the base class, and their order is the order of the current
		// features.
		featuresNewResources = new int[] { R.string.feature_notification_record,
				R.string.feature_notification_notes,
				R.string.feature_bug_fixes,
				R.string.feature_ui_improvements
				};

		featuresPrevResources = new int[] { R.string.feature_new_theme };

	}

	public static WhatsNewWizardMessageFragment create(String key) {
		Bundle args = new Bundle();
		args.putString(ARG_KEY, key);

		WhatsNewWizardMessageFragment fragment = new WhatsNewWizardMessageFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.whatsnew, container, false);

		webview = (WebView) rootView.findViewById(R.id.wnwebview);

		// Caching is off and the history, form data and cache are cleared, so the asset page is
		// loaded fresh each time the view is created.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.clearHistory();
		webview.clearFormData();
		webview.clearCache(true);

		// Overlay the scrollbar at the edge of the view
		webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		webview.setWebChromeClient(new WebChromeClient());
		// JavaScript must be on for the setMainTitle, addFeatureByPrefix and loadContent calls
		// made by WebPageListener.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl("file:///android_asset/www/whats_new/index.html");
		// WebPageListener fills the page after the load finishes.
		webview.setWebViewClient(new WebPageListener(this));

		return rootView;
	}

}
