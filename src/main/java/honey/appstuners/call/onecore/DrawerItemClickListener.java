/*
 * Handles taps in the navigation drawer: it closes the drawer first, then dispatches on the
 * theme-attribute tag stored on the tapped row's title view. Contact, settings, share and cloud
 * rows post tasks delayed by DRAWER_DELAY; each task holds this listener and reaches the activity
 * through its field. The voice-recorder and pro rows launch the other app directly. If that app is
 * not installed, they show a confirm dialog carrying its store link instead.
 */
package honey.appstuners.call.onecore;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import honey.appstuners.call.one.R;

final class DrawerItemClickListener implements AdapterView.OnItemClickListener {
	TabbedActivity activity;

	DrawerItemClickListener(final TabbedActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View v, final int position, final long id) {
		activity.mDrawerLayout.closeDrawer(activity.mDrawerList);

		if (v != null) {
			TextView txtNavDrawerItem = (TextView) v.findViewById(R.id.title);
			{
				if (v != null) {
					// The tag is unboxed and compared with the drawer attributes; a tag that
					// matches no case does nothing.
					switch ((Integer)txtNavDrawerItem.getTag()) {
					case R.attr.drawerContactIconFirst:
					case R.attr.drawerContactIconSecond:
						View txtPhoneNumRow = v.findViewById(R.id.contact_phone_number_tag);
						final String phoneNumber = (String)txtPhoneNumRow.getTag();
						// An empty phone-number tag opens nothing; otherwise the history screen
						// for that number opens after DRAWER_DELAY.
						if (!phoneNumber.isEmpty()) {
							Handler handler = new Handler();
							handler.postDelayed(new OpenHistoryTask(this, phoneNumber), activity.DRAWER_DELAY);
						}
						break;
					case R.attr.drawerSettingsIcon:
						new Handler().postDelayed(new OpenSettingsTask(this), activity.DRAWER_DELAY);
						break;
					case R.attr.drawerVoiceRecorderIcon:
						// An install time of -1 is treated as not installed, so the store link is
						// offered instead of a launch.
						if (AppSettings.getPackageInstallTime(activity.ctx, "honey.appstuners.audiorecorder") == -1) {
							AppSettings.showConfirmDialog(activity, R.string.redirect_to_google_play_for_voice_recorder, "market://details?id=honey.appstuners.audiorecorder");
						} else {
							Intent intent = activity.getPackageManager().getLaunchIntentForPackage("honey.appstuners.audiorecorder");
							activity.startActivity(intent);
						}
						break;
					case R.attr.drawerShareAppIcon:
						new Handler().postDelayed(new ShareAppTask(this), activity.DRAWER_DELAY);
						break;
					case R.attr.drawerUpdateToProIcon:
						if (AppSettings.getPackageInstallTime(activity.ctx, "honey.appstuners.callpro") == -1) {
							AppSettings.showConfirmDialog(activity, R.string.redirect_to_google_play, "market://details?id=honey.appstuners.callpro");
						} else {
							Intent intent = activity.getPackageManager().getLaunchIntentForPackage("honey.appstuners.callpro");
							activity.startActivity(intent);
						}
						break;
					case R.attr.drawerCloudIcon:
						new Handler().postDelayed(new OpenCloudTask(this), activity.DRAWER_DELAY);
					}
				}
			}
		}
	}
}
