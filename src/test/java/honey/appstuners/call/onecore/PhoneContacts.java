package honey.appstuners.call.onecore;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The phone's contacts for the tests (Robolectric has no contacts provider): rows of id, name,
 * number (a lookup by 5550000 finds 555-0000). Also the tests' hands and eyes: recordings made as
 * CallRecorder makes them, the texts a screen shows, frames drawn, and waits for the app's own threads.
 */
public class PhoneContacts extends ContentProvider {

	static Object[][] people = {};

	static void install(Object[]... rows) {
		people = rows;
		Robolectric.buildContentProvider(PhoneContacts.class).create("com.android.contacts");
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "contact_id", "display_name", "number", "data1"});
		String path = uri.getPath(), last = uri.getLastPathSegment();
		for (Object[] p : people) {
			boolean hit = path.startsWith("/phone_lookup/") ? ((String) p[2]).replace("-", "").equals(last)
					: path.startsWith("/contacts/") ? String.valueOf(p[0]).equals(last)
					: path.startsWith("/data/phones") && (args == null || selection.startsWith("has_phone") || String.valueOf(p[0]).equals(args[0]));
			if (hit) cursor.addRow(new Object[] {p[0], p[0], p[1], p[2], p[2]});
		}
		return cursor;
	}

	@Override public boolean onCreate() { return true; }
	@Override public String getType(Uri uri) { return null; }
	@Override public Uri insert(Uri uri, ContentValues values) { return null; }
	@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
	@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

	/** An inbox recording as CallRecorder registers it (callType 1 = incoming), with its duration. */
	static int record(Context context, String number, String contact, int callType) throws Exception {
		File file = File.createTempFile("rec", ".amr");
		RecordingsManager manager = new RecordingsManager(context);
		manager.openWritable();
		int id = manager.saveRecording("call", file.getPath(), number, callType, contact);
		manager.updateDuration(id, "00:01:05");
		manager.close();
		Thread.sleep(2);
		return id;
	}

	static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
	}

	/** Draws the screen for a second of frames, as the display would, so animations (the drawer) run. */
	static void frames(Activity activity) {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 60; i++) {
			root.draw(new Canvas(bitmap));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
		}
	}

	/** Runs the main looper until the condition holds (the app's timers and threads run meanwhile), 5 s at most. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 250 && !condition.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}
}
