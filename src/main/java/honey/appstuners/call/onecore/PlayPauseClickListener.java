/*
 * Toggles playback from one image button, using the button's tag string as the current mode.
 * 'player_play' means paused, and the click starts playing. 'player_pause' means playing, and the
 * click pauses. Each branch swaps the icon and tag together and sets keep-screen-on on the player
 * view to match.
 */
package honey.appstuners.call.onecore;

import android.view.View;

import honey.appstuners.call.one.R;

final class PlayPauseClickListener implements View.OnClickListener {
    private PlayerActivity activity;

    PlayPauseClickListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {
        if (activity.imageButton.getTag().equals("player_play")) {
            //set image pause in image button
            activity.imageButton.setImageResource(activity.playerPauseResourceId);
            activity.imageButton.setTag("player_pause");
            activity.findViewById(R.id.viewPlayer).setKeepScreenOn(true);
            // Resumes from the shared static position when a player exists; otherwise
            // PlayerActivity starts playing the file itself.
            if (activity.mMediaPlayer != null) {
                activity.mMediaPlayer.seekTo(PlayerActivity.mediaCurrentPosition);
                activity.mMediaPlayer.start();
            } else {
                activity.PlayFileInternalPlayer();
            }
        } else if (activity.imageButton.getTag().equals("player_pause")) {
            //set image play in image button
            activity.imageButton.setImageResource(activity.playerPlayResourceId);
            activity.imageButton.setTag("player_play");
            activity.findViewById(R.id.viewPlayer).setKeepScreenOn(false);
            if (activity.mMediaPlayer != null) {
                activity.mMediaPlayer.pause();
            }
        }
    }
}
