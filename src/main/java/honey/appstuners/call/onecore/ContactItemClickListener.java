package honey.appstuners.call.onecore;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import honey.appstuners.call.one.R;

final class ContactItemClickListener implements AdapterView.OnItemClickListener {

  private AbstractContactListActivity activity ;
      ContactItemClickListener(AbstractContactListActivity activity) {
                this.activity = activity;
      }

      @Override
      public void onItemClick(AdapterView<?> parent, final View v, int position,
                              long id) {
        // The adapter must hold ContactListEntry items, or this cast throws.
        final ContactListEntry contact = (ContactListEntry) activity.getListAdapter().getItem(position);
          AlertDialog.Builder builder = new AlertDialog.Builder(activity);

          builder.setTitle(activity.appRes.getString(R.string.select));
          // The chosen option is handled with the contact id of the tapped item.
          builder.setItems(activity.contactOptions,new ContactDialogListener(activity,contact.getContactId()));
          AlertDialog alert = builder.create();
          alert.show();
      }
}
