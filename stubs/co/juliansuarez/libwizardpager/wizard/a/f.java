// Stand-in for the wizard library's page list.
package co.juliansuarez.libwizardpager.wizard.a;

import java.util.ArrayList;
import java.util.Arrays;

public class f extends ArrayList<Page> {

	public f(Page... pages) {
		super(Arrays.asList(pages));
	}
}
