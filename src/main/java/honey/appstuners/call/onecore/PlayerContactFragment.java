/*
 * Shows the contact's photo full size on a player page, or the theme's big contact icon when no
 * photo loads. onCreate resolves that icon from the theme, and the fragment lifecycle runs it
 * before onCreateView uses the icon.
 */
package honey.appstuners.call.onecore;

import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragment;

import honey.appstuners.call.one.R;

public class PlayerContactFragment extends SherlockFragment {

	private int Id = 0;
	private EditText CommentSubject = null;
	private EditText CommentBody = null;
	private Button closeButton;
	private int contactResourceId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.player_contact_photo, container, false);
		// A missing contactid extra defaults to 0 here, so the check below passes and a photo load
		// is still tried; only a negative id goes straight to the icon.
		long id = getActivity().getIntent().getExtras().getLong("contactid", 0);
		ImageView imageViewPlayer = (ImageView) view.findViewById(R.id.imageViewPlayer);
		if (id > -1) {
			Bitmap playerBitmap = RecordingEntry.loadPhoto(id, getActivity().getBaseContext(), 2);
			if (playerBitmap != null)
				imageViewPlayer.setImageBitmap(playerBitmap);
			else
				imageViewPlayer.setImageResource(contactResourceId);
		} else
			imageViewPlayer.setImageResource(contactResourceId);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int attrs[] = { R.attr.contactBigIcon };
		TypedArray styledAttributes = getActivity().getTheme().obtainStyledAttributes(attrs);
		// 0 if the theme has no such attribute.
		contactResourceId = styledAttributes.getResourceId(0, 0);
		styledAttributes.recycle();
	}
}
