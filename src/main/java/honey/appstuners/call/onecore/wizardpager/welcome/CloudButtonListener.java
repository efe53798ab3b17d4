/*
 * Opens the cloud settings screen from the welcome message page's cloud button, passing the host
 * activity of the fragment it was built with.
 */
package honey.appstuners.call.onecore.wizardpager.welcome;

import android.view.View;

import honey.appstuners.call.onecore.cloud.RecordingCodec;

final class CloudButtonListener implements View.OnClickListener {

	private WelcomeWizardMessageFragment messageFragment;

	CloudButtonListener(WelcomeWizardMessageFragment fragment) {
		this.messageFragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		RecordingCodec.openCloudSettings(messageFragment.getActivity());
	}

}
