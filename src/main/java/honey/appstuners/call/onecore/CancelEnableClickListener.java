/*
 * On the enable-service dialog's cancel button, clears the activity's enableServicePromptShown
 * flag without changing any service setting.
 */
package honey.appstuners.call.onecore;

import android.content.DialogInterface;

final class CancelEnableClickListener implements
        DialogInterface.OnClickListener {
		private TabbedActivity tabbedActivity ;
      CancelEnableClickListener(TabbedActivity tabbedActivity) {
    	  this.tabbedActivity = tabbedActivity ;
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
    	  tabbedActivity.enableServicePromptShown = false;
      }
}
