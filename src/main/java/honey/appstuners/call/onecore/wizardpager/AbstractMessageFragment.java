package honey.appstuners.call.onecore.wizardpager;

import android.support.v4.app.Fragment;

/**
 * Base of the wizard pages that show a message with settings.
 */
public abstract class AbstractMessageFragment extends Fragment {
}
