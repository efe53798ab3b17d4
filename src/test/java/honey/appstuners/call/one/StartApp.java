/*
 * Launches one activity of the app under Robolectric with native graphics on a 360x640dp screen,
 * saves a picture of it and lists the text it shows. By default it resolves the launcher activity
 * of the app's own package and uses the first match; the start.activity property names another
 * activity instead, and start.extras adds string extras. The activity is created, started and made
 * visible. Once the main looper has drained, the window's decor view is drawn into a bitmap and
 * written as a PNG. The view tree is then walked to print the text of each visible, non-empty
 * TextView.
 */
package honey.appstuners.call.one;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start: launches the manifest's launcher activity as a phone's launcher does (or the activity
 * named by -Dstart.activity, with -Dstart.extras=key=value,...), saves the screen to
 * target/screen.png and prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        String name = System.getProperty("start.activity", "");
        if (name.isEmpty()) {
            // get(0) throws IndexOutOfBoundsException when the package has no launcher activity;
            // when there are several, the first one returned is used.
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
            name = info.activityInfo.name;
        } else {
            // A named activity gets a bare intent, with no ACTION_MAIN action or launcher
            // category.
            intent = new Intent();
        }
        intent.setClassName(RuntimeEnvironment.getApplication(), name);
        // Only the first '=' splits a pair, so "a=b,c=d=e" gives a→"b" and c→"d=e". Pieces without
        // '=' are skipped, including the single empty piece produced when the property is unset.
        // Every extra is a String.
        for (String pair : System.getProperty("start.extras", "").split(",")) {
            if (pair.contains("=")) intent.putExtra(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        // Work posted during setup runs before drawing, so the picture shows its effects.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        // The size comes from the decor view's layout; Bitmap.createBitmap throws when the width
        // or height is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist or the stream cannot be opened.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + name + " saved to target/screen.png; texts shown:");
        printTexts(root);
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE cuts off its whole subtree. Output follows depth-first child
        // order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
