package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import ergo.feature.start.StartActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way Android would, with Robolectric as the host: the API stand-in comes up,
 * Robolectric creates App (the AndroidKeyStore stand-in is installed before that), the launcher
 * intent builds and resumes StartActivity, and then time passes and every activity the app starts
 * is built and resumed in turn, the one below it paused and stopped (destroyed if it finished).
 * Each screen's activity, visible texts, buttons and loaded web URL are printed, and a PNG of it is
 * written to target/screens. Runs only on request: mvn -B -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    /**
     * Time, on both clocks, with no new activity after which the app counts as settled.
     */
    private static final int QUIET_MS = 5000;
    private static final int STEP_MS = 100;

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Where the top screen's PNG goes once it is covered or the app has settled.
     */
    private File png;

    @Test
    public void start() throws Exception {
        File[] old = new File("target/screens").listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        ApiServer api = new ApiServer();
        api.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Deque<Intent> pending = new ArrayDeque<>();
            pending.add(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, StartActivity.class));
            int screen = 0;
            for (int quiet = 0; quiet < QUIET_MS; ) {
                if (!pending.isEmpty()) {
                    show(++screen, pending.poll());
                    quiet = 0;
                } else {
                    // The main looper's clock runs on while background work (the app's HTTP calls)
                    // takes real time.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
                    Thread.sleep(STEP_MS);
                    quiet += STEP_MS;
                }
                // Robolectric hands back the newest start first; the app's order is the reverse.
                List<Intent> started = new ArrayList<>();
                for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                    started.add(0, next);
                }
                pending.addAll(started);
            }
            capture(stack.get(stack.size() - 1));
        } finally {
            api.stop();
        }
    }

    /**
     * Brings up the activity the intent names on top of the others. The one it covers is printed
     * and drawn first, as it stands then.
     */
    @SuppressWarnings("unchecked")
    private void show(int screen, Intent intent) throws Exception {
        ActivityController<? extends Activity> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            capture(below);
            below.pause();
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        png = new File("target/screens", String.format("%02d-%s.png", screen, type.getSimpleName()));
        System.out.println();
        System.out.println(String.format("[%d] %s  (%s)", screen, type.getName(), png));
        stack.add(Robolectric.buildActivity(type, intent).setup());
        if (below != null) {
            below.stop();
            if (below.get().isFinishing()) {
                below.destroy();
                stack.remove(below);
            }
        }
    }

    /**
     * Prints the screen's texts, buttons and web URL and writes its PNG.
     */
    private void capture(ActivityController<? extends Activity> controller) throws IOException {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = controller.get().getWindow().getDecorView();
        print(decor);

        png.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        if (!view.isShown()) return;
        if (view instanceof WebView) {
            System.out.println("    web     " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof Button) {
            System.out.println("    button  \"" + ((Button) view).getText() + "\"");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("    text    \"" + ((TextView) view).getText() + "\"");
        } else if (view instanceof ImageButton || view.isClickable() && !(view instanceof ViewGroup)) {
            CharSequence label = view.getContentDescription();
            System.out.println("    button  (" + (label != null ? label : name(view)) + ")");
        }
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static String name(View view) {
        return view.getId() == View.NO_ID ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(view.getId());
    }
}
