/*
 * Adapter that shows a list of ContactListEntry items, each as a row with the contact's name and
 * either the contact's photo or a fallback icon from the theme. The fallback icon is resolved once
 * from the theme in the constructor and reused for every row. Rows are recycled through
 * convertView, so the name and icon are written again on each call.
 */
package honey.appstuners.call.onecore;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import honey.appstuners.call.one.R;

import java.util.ArrayList;

public final class RecordingListAdapter extends ArrayAdapter {

   // items
   private ArrayList<ContactListEntry> items;
   /**
    * Resource id read from the theme's contactActionIcon attribute; 0 when the theme does not
    * define it.
    */
   private int iconResId;

   @Override
   public final Object getItem(final int i) {

      // Reads from the list handed to the constructor, the same list given to the superclass.
      return items.get(i);
   }

   public RecordingListAdapter(final Context c, final int itemViewResourceId, final ArrayList<ContactListEntry> items) {

      // Rows come from R.layout.contact, inflated in getView, not from the layout passed here.
      super(c, R.layout.recording, items);
      this.items = items;

      TypedArray a = c.getTheme().obtainStyledAttributes(new int[]{R.attr.contactActionIcon});
      iconResId = a.getResourceId(0, 0);
      a.recycle();
   }

   @Override
   public final View getView(final int position, View convertView, final ViewGroup parent) {

      if (convertView == null) {

         LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         convertView = inflater.inflate(R.layout.contact, null);
      }

      ContactListEntry rec = items.get(position);
      // A null entry leaves a recycled row showing its previous contents.
      if (rec != null) {

         TextView topText = (TextView) convertView.findViewById(R.id.toptext);
         ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

         if (topText != null) {
            topText.setTextSize(20);
            topText.setText(rec.getName());
         }

         if (icon != null) {

            long contactId = rec.getContactId();
            // Only ids above -1 are looked up; a missing photo or a negative id shows the theme
            // icon.
            if (contactId > -1) {
               Bitmap bm = RecordingEntry.loadPhoto(contactId, getContext(), 0);
               if (bm != null) {
                  icon.setImageBitmap(bm);
               } else {
                  icon.setImageResource(iconResId);
               }
            } else {

               icon.setImageResource(iconResId);
            }
            // Padding is in pixels: left 0, top 4, right 11, bottom 6.
            icon.setPadding(0, 4, 11, 6);
         }
      }

      return convertView;
   }
}
