/*
 * Runnable that opens WelcomeWizardActivity from the TabbedActivity it holds; TabbedActivity posts
 * it to the UI thread when the what's-new setting is on.
 */
package honey.appstuners.call.one;

import android.content.Intent;

import honey.appstuners.call.onecore.wizardpager.welcome.WelcomeWizardActivity;

final class StartWelcomeRunnable implements Runnable {
	  private TabbedActivity activity;

	  StartWelcomeRunnable(TabbedActivity activity) {
	    this.activity = activity;
	  }

	  @Override
	  public final void run() {
	    Intent intent = new Intent(activity, WelcomeWizardActivity.class);
	    activity.startActivity(intent);
	  }
	}
