/*
 * Turns a list of DrawerItem into drawer rows, choosing a normal, title or statistics layout by
 * each item's view type. getView inflates a fresh view on every call and fills it from the item.
 * For statistics rows it also looks up a contact name and photo for one of the two stored phone
 * numbers. Every row then gets its dividers shown or hidden and its contact type set as the title
 * tag.
 */
package honey.appstuners.call.onecore.drawer;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import honey.appstuners.call.one.R;
import honey.appstuners.call.onecore.RecordingEntry;

import java.util.ArrayList;

/**
 * Adapter over DrawerItem rows. phoneNumbers holds two phone numbers, picked for statistics rows
 * by contact type.
 */
public final class DrawerAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<DrawerItem> items;
	private String[] phoneNumbers;

	/**
	 * Title items are built disabled, so the list treats them as unclickable; areAllItemsEnabled
	 * returns false so that the list asks row by row.
	 */
	@Override
	public final boolean isEnabled(int position) {
		return items.get(position).isEnabled();
	}

	@Override
	public final boolean areAllItemsEnabled() {
		return false;
	}

	public DrawerAdapter(Context context, ArrayList<DrawerItem> items,
			String[] phoneNumbers) {
		this.context = context;
		this.items = items;
		this.phoneNumbers = phoneNumbers;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public final int getItemViewType(int position) {
		return items.get(position).getViewType();
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		View rootView = convertView;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		long contactId;
		switch (type) {
		case 0:// normal
			rootView = inflater.inflate(R.layout.drawer_list_item, null);
			TextView title = (TextView) rootView.findViewById(R.id.title);
			ImageView icon = (ImageView) rootView.findViewById(R.id.icon);
			icon.setImageResource(items.get(position).getIcon());
			title.setText(items.get(position).getLabel());
			break;

		case 1: // title
			rootView = inflater.inflate(R.layout.drawer_list_title, null);
			TextView label = (TextView) rootView.findViewById(R.id.title);
			label.setText(items.get(position).getLabel());
			break;
		case 2: // statistics
			rootView = inflater.inflate(R.layout.drawer_list_statistics, null);
			TextView line1 = (TextView) rootView.findViewById(R.id.title);
			ImageView picture = (ImageView) rootView.findViewById(R.id.icon);
			// The builder starts as 0 and is passed to lookupContactName; afterwards its text is
			// parsed both as long and as int, so it must remain a decimal number within int range.
			StringBuilder id = new StringBuilder();
			id.append("0");
			String phoneNumber = null;
			// The first contact type reads phoneNumbers[0] and any other reads phoneNumbers[1], so
			// phoneNumbers needs at least two entries.
			if (items.get(position).getContactType() == R.attr.drawerContactIconFirst)
				phoneNumber = phoneNumbers[0];
			else
				phoneNumber = phoneNumbers[1];

			String contactName = RecordingEntry.lookupContactName(
					context, phoneNumber, id);
			// An empty name falls back to the phone number, or to the unknown string if the number
			// is empty too; for name "" and number "555" the row shows 555.
			if (contactName.length() == 0) {
				if (phoneNumber.length() == 0)
					contactName = context.getResources().getString(
							R.string.unknown);
				else
					contactName = phoneNumber;
			}
			contactId = Long.valueOf(id.toString());
			Bitmap bm = RecordingEntry.loadPhoto(contactId, context, 64, false);
			picture.setImageBitmap(bm);
			
			int cid = Integer.valueOf(id.toString());
			// The theme attribute contactActionDrawerIcon gives the fallback image, and the
			// resource id is 0 when the theme does not define it.
			TypedArray ta = context.getTheme().obtainStyledAttributes(
					new int[] { R.attr.contactActionDrawerIcon });
			int defResId = ta.getResourceId(0, 0);
			ta.recycle();

			if (picture != null) {
				Bitmap photo;
				// A negative id, or an id whose photo does not load, shows the fallback image.
				if (cid >= 0) {
					photo = RecordingEntry.loadPhoto(cid, context, 3);
					if (photo != null)
						picture.setImageBitmap(photo);
					else {
							picture.setImageResource(defResId);
					}
				} else {
						picture.setImageResource(defResId);
				}
				picture.setPadding(0, 4, 11, 6);
			}

			line1.setText(contactName);
			View tg = rootView
					.findViewById(R.id.contact_phone_number_tag);
			// The row's phone number is kept as the tag of this view so it can be read back from
			// the row.
			tg.setTag(phoneNumber);
			break;

		default:
			break;
		}
		// All three layouts must contain these two divider views and a title view, since they are
		// used without null checks.
		View dividerTop = rootView.findViewById(R.id.drawer_divider_top);
		View dividerBottom = rootView.findViewById(R.id.drawer_divider_bottom);

		TextView line1 = (TextView) rootView.findViewById(R.id.title);
		// Title items never set a contact type, so their tag is 0.
		line1.setTag(Integer.valueOf(items.get(position).getContactType()));
		dividerTop.setVisibility(items.get(position).isTopDividerVisible() ? View.VISIBLE
				: View.GONE);
		dividerBottom.setVisibility(items.get(position)
				.isBottomDividerVisible() ? View.VISIBLE : View.GONE);

		return rootView;
	}

}
