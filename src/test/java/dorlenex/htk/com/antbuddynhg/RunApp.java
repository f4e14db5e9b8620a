package dorlenex.htk.com.antbuddynhg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (not part of the suite: the name matches no Surefire pattern).
 * Runs the Application and the manifest's launcher activity, then each activity that a screen starts, and saves
 * a screenshot of each screen under target/screens/:  mvn -q test -Dtest=RunApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp extends AppTest {
    @Test
    public void run() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        // At most 10 screens; the run stops early when a screen starts nothing.
        for (int i = 1; intent != null && i <= 10; i++) {
            Class<? extends Activity> cls =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = start(cls, intent);
            // The result is ignored: a screen that starts nothing waits the full 20 s. Peek leaves
            // the intent queued for the next round.
            waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
            File out = new File(dir, i + "-" + cls.getSimpleName() + ".png");
            save(activity.getWindow().getDecorView(), out);
            System.out.println("Screen " + i + ": " + cls.getName() + " -> " + out.getPath());
            intent = shadowOf(app()).getNextStartedActivity();
        }
    }

    private static void save(View root, File out) throws Exception {
        // Before layout the size can be 0, and createBitmap rejects 0, so the bitmap is at least
        // 1×1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless; the quality argument is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
