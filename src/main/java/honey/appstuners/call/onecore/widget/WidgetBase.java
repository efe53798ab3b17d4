package honey.appstuners.call.onecore.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import honey.appstuners.call.onecore.UtilsService;

/**
 * The recordings widget. UtilsService action 1 draws the inbox and saved counts through
 * RecordingsManager.refreshWidget.
 */
public class WidgetBase extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Intent intent = new Intent(context, UtilsService.class);
		intent.putExtra("action", 1);
		context.startService(intent);
	}
}
