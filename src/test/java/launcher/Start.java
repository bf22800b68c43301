package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import app.game.GameState;
import com.elmetia.imagecrop.ImagePickerTest;
import com.norvero.two.dimension.MyActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;
import server.SdkServer;

/**
 * The host's part of the program's start: Robolectric stands in for the device. Starts the SDK's replacement
 * server on loopback, creates MyActivity in the game's 800x480 landscape window and runs its frames, feeding
 * it the commands of a script file (-Dstart.script=FILE, one command a line): frames N, tap X Y,
 * drag X1 Y1 X2 Y2, back, volup, voldown (to the window on top, through Android's dispatch at screen
 * coordinates), type TEXT (into the focused text field of the window on top), png FILE (the screen: the
 * game's frame with the windows above it), server PATH?QUERY (another device's request to the replacement
 * server, {token} standing for the last user_token it replied; prints the reply). Prints each scene change.
 * The device has an id (IMEI) and its album holds two pictures.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public class Start {
    /** The device's id (IMEI), which the game signs in to the SDK with. */
    static final String DEVICE_ID = "356938035643809";
    private MyActivity activity;
    /** The other device's sign-in token: the last user_token a server reply gave, put for {token} in a server PATH. */
    private String token = "";
    private int scene = -1;

    @Test
    public void run() throws Exception {
        SdkServer server = new SdkServer();
        String base = "http://127.0.0.1:" + server.start(0) + "/";
        System.setProperty("elmetia.server", base);
        album();
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId(DEVICE_ID);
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
                case "tap": touch(MotionEvent.ACTION_DOWN, f(w[1]), f(w[2])); touch(MotionEvent.ACTION_UP, f(w[1]), f(w[2])); break;
                case "drag":
                    touch(MotionEvent.ACTION_DOWN, f(w[1]), f(w[2]));
                    for (int k = 1; k <= 5; k++) {
                        touch(MotionEvent.ACTION_MOVE, f(w[1]) + (f(w[3]) - f(w[1])) * k / 5, f(w[2]) + (f(w[4]) - f(w[2])) * k / 5);
                    }
                    touch(MotionEvent.ACTION_UP, f(w[3]), f(w[4]));
                    break;
                case "back": key(KeyEvent.KEYCODE_BACK); break;
                case "volup": key(KeyEvent.KEYCODE_VOLUME_UP); break;
                case "voldown": key(KeyEvent.KEYCODE_VOLUME_DOWN); break;
                case "type":
                    View focus = top().findFocus();
                    (focus instanceof EditText ? (EditText) focus : editText(top())).setText(line.trim().substring(5));
                    frames(1);
                    break;
                case "server":
                    try (InputStream in = new URL(base + w[1].replace("{token}", token)).openStream()) {
                        String reply = new String(in.readAllBytes(), "UTF-8");
                        Matcher m = Pattern.compile("\"user_token\":\"([^\"]+)").matcher(reply);
                        if (m.find()) token = m.group(1);
                        System.out.println(reply);
                    }
                    break;
                case "png":
                    try (FileOutputStream out = new FileOutputStream(w[1])) {
                        screen().compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    System.out.println("saved " + w[1]);
                    break;
                default:
                    if (!w[0].isEmpty() && !w[0].startsWith("#")) System.out.println("unknown command: " + line);
            }
        }
        server.stop();
    }

    /** The device's album (its MediaStore): a red and a blue picture. */
    private static void album() throws Exception {
        Robolectric.setupContentProvider(ImagePickerTest.Media.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dir = new File(System.getProperty("java.io.tmpdir"), "album" + System.nanoTime() + "/DCIM/Camera");
        dir.mkdirs();
        int[] colours = {Color.RED, Color.BLUE};
        for (int k = 0; k < colours.length; k++) {
            File f = new File(dir, "picture" + (k + 1) + ".png");
            Bitmap picture = Bitmap.createBitmap(240, 160, Bitmap.Config.ARGB_8888);
            picture.eraseColor(colours[k]);
            try (FileOutputStream out = new FileOutputStream(f)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ImagePickerTest.Media.rows.add(new Object[] {String.valueOf(k + 1), f.getPath()});
        }
    }

    private static EditText editText(View v) {
        if (v instanceof EditText && v.isShown()) return (EditText) v;
        for (int k = 0; v instanceof ViewGroup && k < ((ViewGroup) v).getChildCount(); k++) {
            EditText e = editText(((ViewGroup) v).getChildAt(k));
            if (e != null) return e;
        }
        return null;
    }

    private static float f(String s) { return Float.parseFloat(s); }

    /** The root views of the shown windows, bottom first: the activity's, then dialogs and popups. */
    private static List<View> windows() {
        List<View> shown = new ArrayList<>();
        for (View v : ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews")) {
            if (v.getVisibility() == View.VISIBLE && v.isAttachedToWindow()) shown.add(v);
        }
        return shown;
    }

    private static View top() {
        List<View> shown = windows();
        return shown.get(shown.size() - 1);
    }

    private long downTime;

    /** A touch at screen (x, y) to the window on top, in its own coordinates, as the device hands it on. */
    private void touch(int action, float x, float y) {
        View root = top();
        int[] at = new int[2];
        root.getLocationOnScreen(at);
        long now = SystemClock.uptimeMillis();
        if (action == MotionEvent.ACTION_DOWN) downTime = now;
        MotionEvent e = MotionEvent.obtain(downTime, now, action, x - at[0], y - at[1], 0);
        root.dispatchTouchEvent(e);
        e.recycle();
        frames(1);
    }

    private void key(int code) {
        long now = SystemClock.uptimeMillis();
        View root = top();
        root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
        root.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
        frames(1);
    }

    /** The screen: the game's frame, and each window above the activity's drawn at its place. */
    private Bitmap screen() {
        Bitmap shot = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        canvas.drawBitmap(activity.frameBitmap(), null, new Rect(0, 0, 800, 480), null);
        for (View root : windows()) {
            if (root == activity.getWindow().getDecorView()) continue;
            int[] at = new int[2];
            root.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            root.draw(canvas);
            canvas.restore();
        }
        return shot;
    }

    /** Each frame the device's clock moves on 20 ms, and the main looper runs what is due: the engine's frame loop among it. */
    private void frames(int n) {
        for (int k = 0; k < n; k++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            shadowOf(Looper.getMainLooper()).idle();
            sceneChanged();
        }
    }

    private void sceneChanged() {
        if (GameState.sceneId != scene) {
            scene = GameState.sceneId;
            System.out.println("scene " + scene);
        }
    }
}
