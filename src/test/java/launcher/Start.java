package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import app.game.GameState;
import com.norvero.two.dimension.MyActivity;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import server.SdkServer;

/**
 * The host's part of the program's start: Robolectric stands in for the device. Starts the SDK's replacement
 * server on loopback, creates MyActivity and runs its frames, feeding it the commands of a script file
 * (-Dstart.script=FILE, one command a line): frames N, tap X Y, drag X1 Y1 X2 Y2, back, volup, voldown,
 * type TEXT (into the open dialog's text field), button N (the open dialog's button: -1 yes, -2 no),
 * png FILE (the engine's frame). Prints each scene change.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private MyActivity activity;
    private int scene = -1;

    @Test
    public void run() throws Exception {
        SdkServer server = new SdkServer();
        System.setProperty("elmetia.server", "http://127.0.0.1:" + server.start(0) + "/");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        activity = Robolectric.buildActivity(MyActivity.class).setup().get();
        if (activity.isFinishing()) {
            System.out.println("MainGame's package check finished the activity at start; the launcher carries on behind it.");
        }
        sceneChanged();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("start.script", "start.txt")))) {
            String[] w = line.trim().split("\\s+");
            switch (w[0]) {
                case "frames": frames(Integer.parseInt(w[1])); break;
                case "tap": touch(MotionEvent.ACTION_DOWN, w[1], w[2]); touch(MotionEvent.ACTION_UP, w[1], w[2]); break;
                case "drag":
                    touch(MotionEvent.ACTION_DOWN, w[1], w[2]);
                    for (int k = 1; k <= 5; k++) {
                        float x = f(w[1]) + (f(w[3]) - f(w[1])) * k / 5, y = f(w[2]) + (f(w[4]) - f(w[2])) * k / 5;
                        activity.touch(MotionEvent.ACTION_MOVE, x, y);
                        frames(1);
                    }
                    touch(MotionEvent.ACTION_UP, w[3], w[4]);
                    break;
                case "back": key(KeyEvent.KEYCODE_BACK); break;
                case "volup": key(KeyEvent.KEYCODE_VOLUME_UP); break;
                case "voldown": key(KeyEvent.KEYCODE_VOLUME_DOWN); break;
                case "type": editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(line.trim().substring(5)); break;
                case "button": ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Integer.parseInt(w[1])).performClick(); frames(1); break;
                case "png":
                    try (FileOutputStream out = new FileOutputStream(w[1])) {
                        activity.frameBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    System.out.println("saved " + w[1]);
                    break;
                default:
                    if (!w[0].isEmpty() && !w[0].startsWith("#")) System.out.println("unknown command: " + line);
            }
        }
        server.stop();
    }

    private static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
            EditText e = editText(((ViewGroup) v).getChildAt(k));
            if (e != null) return e;
        }
        return null;
    }

    private static float f(String s) { return Float.parseFloat(s); }

    private void touch(int action, String x, String y) {
        activity.touch(action, f(x), f(y));
        frames(1);
    }

    private void key(int code) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
        frames(1);
    }

    private void frames(int n) {
        for (int k = 0; k < n; k++) {
            activity.step();
            shadowOf(Looper.getMainLooper()).idle();
            sceneChanged();
        }
    }

    private void sceneChanged() {
        if (GameState.stars != scene) {
            scene = GameState.stars;
            System.out.println("scene " + scene);
        }
    }
}
