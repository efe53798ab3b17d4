/*
 * List adapter that shows each cloud service as a row with a label and a logo, both taken at the
 * same position from two parallel arrays. A new row is inflated on every getView call, and on
 * devices older than Honeycomb rows get black text on a white background.
 */
package honey.appstuners.call.onecore;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import honey.appstuners.call.one.R;

import java.util.Arrays;
import java.util.List;

public final class CloudServiceAdapter extends ArrayAdapter<String> {

   private List<Integer> logos;
   private List<String> labels;
   private LayoutInflater inflater;

   public CloudServiceAdapter(final Context context, int textViewResourceId,
           final String[] objects, final Integer[] logos) {

      super(context, R.id.text1, objects);
      // logos and objects are indexed by the same position, so logos needs at least as many
      // entries as objects.
      this.logos = Arrays.asList(logos);
      this.labels = Arrays.asList(objects);
      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
   }

   @Override
   public final View getView(final int position, View convertView, final ViewGroup parent) {

      // convertView is not reused; each call inflates a fresh row.
      View row = inflater.inflate(R.layout.cloud_select, null);
      TextView label = (TextView)row.findViewById(R.id.text1);
      ImageView logo = (ImageView)row.findViewById(R.id.cloudServiceLogo);

      label.setText(labels.get(position));
      logo.setImageResource(logos.get(position));

      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
         row.setBackgroundColor(Color.WHITE);
         label.setTextColor(Color.BLACK);
      }

      return row;
   }
}
