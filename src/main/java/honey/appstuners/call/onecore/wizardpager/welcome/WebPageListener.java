/*
 * Fills the what's-new web page once it finishes loading. It calls page JavaScript functions
 * through the fragment to set the titles, add each new and then each earlier feature string, and
 * finally render the content.
 */
package honey.appstuners.call.onecore.wizardpager.welcome;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import honey.appstuners.call.one.R;

final class WebPageListener extends WebViewClient {
	
	private WhatsNewWizardMessageFragment whatsNewFragment;
	
	WebPageListener(WhatsNewWizardMessageFragment fragment) {
		this.whatsNewFragment = fragment;
	}
	
	@Override
	public final void onPageFinished(WebView view, String url) {
		// Runs before the activity check, so direction is updated even when the fragment is
		// detached.
		whatsNewFragment.updateDirection();

		// getActivity() is null after detach, so no strings are resolved or injected then.
		if(whatsNewFragment.getActivity() != null){

			whatsNewFragment.runJavascriptWithStrings("setMainTitle", new int[] { R.string.whats_new });

			whatsNewFragment.runJavascriptWithStrings("setTitleByPrefix", "new", new int[] { R.string.in_this_version });
			whatsNewFragment.runJavascriptWithStrings("setTitleByPrefix", "recent", new int[] { R.string.in_prev_versions });

			for (String feature : whatsNewFragment.getNewFeaturesStrings()) {
				whatsNewFragment.runJavascriptWithStrings("addFeatureByPrefix", "new", new String[] { feature });
			}

			for (String feature : whatsNewFragment.getPrevFeaturesStrings()) {
				whatsNewFragment.runJavascriptWithStrings("addFeatureByPrefix", "recent", new String[] { feature });
			}

			// Called last so the page renders only after all titles and features are in place.
			whatsNewFragment.runJavascriptWithStrings("loadContent");
		}
	}

}
