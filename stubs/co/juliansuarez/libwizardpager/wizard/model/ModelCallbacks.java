// Stand-in for the wizard library's model type that pages are given.
package co.juliansuarez.libwizardpager.wizard.model;

public interface ModelCallbacks {
}
