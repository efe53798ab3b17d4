/*
 * Maps list positions to selection records and keeps a static count of selected entries. The count
 * changes only when an entry's flag actually flips, is shared by all instances and never drops
 * below zero.
 */
package honey.appstuners.call.onecore;

import java.util.HashMap;

public final class SelectionHelper extends HashMap<Integer, RecordingSelection> {
	private static boolean previousFlag = false;
	private static int count = 0;

	/**
	 * Unknown positions are ignored. Setting true on an unselected entry raises the count by one;
	 * setting true again leaves it unchanged.
	 */
	public final void setFlag(Integer position, boolean status) {
		if(containsKey(position)) {
			previousFlag = get(position).selected;
			get(position).selected = status;
			if (previousFlag != get(position).selected)
				adjustCount(get(position).selected);
		}
	}

	/**
	 * Whatever status is passed, the entry ends up unselected, so re-putting a selected position
	 * lowers the count by one.
	 */
	public final void putRecording(Integer position, RecordingEntry value,
								   boolean status) {
		if (containsKey(position)) {
			previousFlag = get(position).selected;
			get(position).selected = false;
		} else {
			previousFlag = false;
			RecordingSelection selection = new RecordingSelection();
			selection.entry = value;
			selection.selected = false;
			put(position, selection);
		}
		if (previousFlag != get(position).selected)
			adjustCount(get(position).selected);
	}

	private static void adjustCount(Boolean add) {
		if (add)
			count += 1;
		else {
			count -= 1;
			if (count < 0)
				count = 0;
		}

	}
	/**
	 * Clears the map and the shared count together, so the count cannot outlive the entries it
	 * tallied.
	 */
	public final void reset() {
		clear();
		resetCount();
	}

	public static void resetCount() {
		count = 0;
	}

	public static int getCount() {
		return count;
	}
}
