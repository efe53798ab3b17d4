// Stand-in for the wizard library's page-fragment callbacks (ThemeFragment's field type).
package co.juliansuarez.libwizardpager.wizard.ui;

public interface PageFragmentCallbacks {
}
