package honey.appstuners.call.onecore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;

import honey.appstuners.call.one.R;

import java.util.Locale;

/**
 * The app's shared static helpers: theme, language, restart and background images.
 */
public final class AppUtils {

    /** Must run before super.onCreate: "1" in app-theme is the dark theme, anything else light. */
    public static void loadTheme(Activity activity) {
        String theme = PreferenceManager.getDefaultSharedPreferences(activity).getString("app-theme", "0");
        activity.setTheme("1".equals(theme) ? R.style.AppTheme_Dark : R.style.AppTheme_Light);
    }

    /** Starts the main screen as a fresh task, so a new theme or language applies everywhere. */
    public static void restartApplication(Activity activity) {
        Intent intent = new Intent(activity, AppSettings.mainActivityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /** An empty code means the system locale saved at start. */
    public static void languageSwitch(Context context, String code) {
        Locale locale = code.equals("") ? AppSettings.locale : getLocaleFromString(code);
        if (locale == null) return;
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /** "ll" or "ll_CC"; the stored "ph" stands for Filipino ("fil"). */
    public static Locale getLocaleFromString(String code) {
        if (code.equals("ph")) code = "fil";
        String[] parts = code.split("_", 2);
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    /** A desaturated copy, drawn at the given opacity (0-255). */
    public static Bitmap grayScale(Bitmap source, int alpha) {
        Bitmap gray = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        paint.setAlpha(alpha);
        new Canvas(gray).drawBitmap(source, 0, 0, paint);
        return gray;
    }

    public static void setViewBackground(Context context, View view, Bitmap bitmap) {
        view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
    }

    public static boolean isMinimumSdkLevel(int level) {
        return Build.VERSION.SDK_INT >= level;
    }
}
