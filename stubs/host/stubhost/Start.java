/*
 * Stand-in for the Android device that starts the app, not part of the app: it runs the launcher
 * activity (login.LoginActivity) with the manifest's Application under Robolectric, against the
 * stand-in server, prints the texts the screen shows and saves a screenshot to
 * target/login-screen.png. stubs/start.sh builds the project and runs main().
 */
package stubhost;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlalia.kewaiwang.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import stubserver.StubServerListener;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    static final String PNG = "target/login-screen.png";

    /** Starts the stand-in server, runs the launcher once, stops the server. */
    public static void main(String[] args) {
        JUnitCore core = new JUnitCore();
        core.addListener(new StubServerListener());
        Result result = core.run(Start.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Give the version check (and an automatic login, if a session were stored) time to answer.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen " + activity.getClass().getName() + ", Application " + activity.getApplication().getClass().getName());
        print(root);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("  Toast     " + ShadowToast.getTextOfLatestToast());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(PNG)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot " + PNG + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
    }

    /** Prints each shown text view of the tree, its kind, and its text (or hint). */
    private static void print(View v) {
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String kind = v instanceof EditText ? "EditText" : v instanceof Button ? "Button" : "TextView";
            boolean empty = t.getText().length() == 0 && t.getHint() != null;
            System.out.println(String.format("  %-9s %s", kind, empty ? "(hint) " + t.getHint() : t.getText()));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
