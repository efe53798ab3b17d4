package honey.appstuners.call.onecore.wizardpager;

import android.support.v4.app.Fragment;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Base of the wizard pages showing a web page; fills it by calling its JavaScript functions with
 * the app's strings.
 */
public abstract class AbstractWebFragment extends Fragment {

	protected WebView webview;
	/** String resource ids of this version's features and of earlier ones. */
	protected int[] featuresNewResources = new int[0];
	protected int[] featuresPrevResources = new int[0];

	/** Lays the page right to left when the current language is written so. */
	public void updateDirection() {
		String name = Locale.getDefault().getDisplayName();
		int direction = name.length() > 0 ? Character.getDirectionality(name.charAt(0)) : 0;
		boolean rtl = direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT
				|| direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
		webview.loadUrl("javascript:document.dir='" + (rtl ? "rtl" : "ltr") + "';void(0)");
	}

	public void runJavascriptWithStrings(String function) {
		callFunction(function);
	}

	public void runJavascriptWithStrings(String function, int[] resources) {
		callFunction(function, getStrings(resources));
	}

	public void runJavascriptWithStrings(String function, String prefix, int[] resources) {
		runJavascriptWithStrings(function, prefix, getStrings(resources));
	}

	public void runJavascriptWithStrings(String function, String prefix, String[] strings) {
		String[] args = new String[strings.length + 1];
		args[0] = prefix;
		System.arraycopy(strings, 0, args, 1, strings.length);
		callFunction(function, args);
	}

	public String[] getNewFeaturesStrings() {
		return getStrings(featuresNewResources);
	}

	public String[] getPrevFeaturesStrings() {
		return getStrings(featuresPrevResources);
	}

	private String[] getStrings(int[] resources) {
		String[] strings = new String[resources.length];
		for (int i = 0; i < resources.length; i++) {
			strings[i] = getActivity().getString(resources[i]);
		}
		return strings;
	}

	/** Each string goes as a quoted JavaScript string; % is escaped too, as the URL may be decoded. */
	private void callFunction(String function, String... args) {
		StringBuilder js = new StringBuilder("javascript:").append(function).append('(');
		for (int i = 0; i < args.length; i++) {
			if (i > 0) {
				js.append(',');
			}
			js.append(JSONObject.quote(args[i]).replace("%", "\\u0025"));
		}
		// void(0): a value left by the call would otherwise replace the page.
		webview.loadUrl(js.append(");void(0)").toString());
	}
}
