/*
 * Holds the data for one drawer row. There are no setters, so the constructor used fixes
 * everything: viewType 2 for statistics, 1 for title and 0 for normal, plus the clickable flag
 * that DrawerAdapter reads through isEnabled.
 */
package honey.appstuners.call.onecore.drawer;

public final class DrawerItem {
	private int contactType;
	private String label;
	private int viewType;
	private int icon;
	private boolean showTopDivider = false;
	private boolean showBottomDivider = false;
	private boolean enabled = true;

	/**
	 * Leaves every field at its default: view type 0, null label, no dividers, and enabled.
	 */
	public DrawerItem() {
	}

	public final boolean isEnabled() {
		return enabled;
	}

	/**
	 * Creates a statistics item.
	 */
	public DrawerItem(int contactType, int icon, String label) {
		this.contactType = contactType;
		this.label = label;
		this.icon = icon;
		showTopDivider = false;
		showBottomDivider = false;
		viewType = 2; // statistics
		enabled = true;
	}

	/**
	 * Creates a title item; the divider flags are not used.
	 */
	public DrawerItem(String label, boolean hasTopDivider,
			boolean hasBottomDivider) {
		this.label = label;
		showTopDivider = false;
		showBottomDivider = false;
		// Title rows are disabled, which DrawerAdapter.isEnabled reports to the list.
		viewType = 1; // title
		enabled = false;
	}

	/**
	 * Creates a new item
	 */
	public DrawerItem(int contactType, int icon, String label,
			boolean hasTopDivider, boolean hasBottomDivider) {
		this.contactType = contactType;
		this.label = label;
		this.icon = icon;
		showTopDivider = hasTopDivider;
		showBottomDivider = hasBottomDivider;
		// Normal rows are the only kind whose divider flags come from the caller.
		viewType = 0; // normal
		enabled = true;
	}

	public final int getContactType() {
		return contactType;
	}

	public final String getLabel() {
		return label;
	}

	public final int getViewType() {
		return viewType;
	}

	public final int getIcon() {
		return icon;
	}

	public final boolean isTopDividerVisible() {
		return showTopDivider;
	}

	public final boolean isBottomDividerVisible() {
		return showBottomDivider;
	}

}
