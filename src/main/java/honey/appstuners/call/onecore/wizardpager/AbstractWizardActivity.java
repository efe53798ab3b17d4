package honey.appstuners.call.onecore.wizardpager;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;

import co.juliansuarez.libwizardpager.wizard.model.AbstractWizardModel;
import co.juliansuarez.libwizardpager.wizard.model.PageList;

import honey.appstuners.call.one.R;

/**
 * Shows the wizard model's pages one by one with a Next button, which reads Done on the last page.
 */
public abstract class AbstractWizardActivity extends FragmentActivity {

	/** The pager's view id; the page fragments are added to it. */
	private static final int PAGER_ID = 1;

	protected Button mNextButton;
	private ViewPager mPager;
	private PageList mPages;

	protected abstract AbstractWizardModel getWizardModel();

	/** Runs when Next is pressed on the last page, before the wizard finishes. */
	protected abstract void onDoneBtnPressed();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPages = getWizardModel().getPages();

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		mPager = new ViewPager(this);
		mPager.setId(PAGER_ID);
		layout.addView(mPager, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		mNextButton = new Button(this);
		layout.addView(mNextButton, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		setContentView(layout);

		mPager.setAdapter(new WizardPagerAdapter(getSupportFragmentManager(), mPages));
		mPager.setOnPageChangeListener(new WizardPageChangeListener(this));
		updateNextButton();
	}

	public void nextButtonClicked() {
		int position = mPager.getCurrentItem();
		if (position == mPages.size() - 1) {
			onDoneBtnPressed();
			finish();
		} else {
			mPager.setCurrentItem(position + 1);
		}
	}

	final void updateNextButton() {
		mNextButton.setText(mPager.getCurrentItem() == mPages.size() - 1 ? R.string.done
				: R.string.next);
	}
}
