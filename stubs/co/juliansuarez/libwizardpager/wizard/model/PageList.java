// Stand-in for the wizard library's page list.
package co.juliansuarez.libwizardpager.wizard.model;

import java.util.ArrayList;
import java.util.Arrays;

public class PageList extends ArrayList<Page> {

	public PageList(Page... pages) {
		super(Arrays.asList(pages));
	}
}
