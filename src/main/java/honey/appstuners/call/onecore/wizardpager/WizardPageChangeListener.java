package honey.appstuners.call.onecore.wizardpager;

import android.support.v4.view.ViewPager;

final class WizardPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

	private AbstractWizardActivity wizardActivity;

	WizardPageChangeListener(AbstractWizardActivity activity) {
		this.wizardActivity = activity;
	}

	/** Swiping moves the pages too, so the button's label follows the shown page. */
	@Override
	public void onPageSelected(int position) {
		wizardActivity.updateNextButton();
	}
}
