/*
 * Test driver whose instance holds the two activity controllers, the intents started outside the
 * game and the pending game intent. Every action ends by idling the main looper, and each idle
 * sweeps newly started intents into those slots. Queries look up views by id name among shown
 * views only, in depth-first layout order, counting matches from 1. startLauncher must run before
 * enterGame, because the game is built from the intent that the launcher started. run and screen
 * turn all of this into a text command loop.
 */
package com.zenroro.bokunoekiben;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmap;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Plays Android's part for the game under Robolectric: starts the launcher as Android does,
 * follows it into the game, and drives the game as a player does (taps, touches, dialog buttons,
 * the passing of real time, restarts). The README's start and the tests both go through it.
 */
public final class GameHost {
    /**
     * Each row holds a class name followed by the static fields that freshGame sets to null.
     */
    private static final String[][] STATICS = {
        {"jp.fenvilix.lib.db.PrefBase", "mEditor", "mSettings"},
        {"com.zenroro.game.db.csv.EkibenCSV", "sInstance"},
        {"com.zenroro.game.db.csv.FrequencyCSV", "sInstance"},
        {"com.zenroro.game.db.csv.KippuCSV", "sInstance"},
        {"com.zenroro.game.db.csv.StationCSV", "sInstance", "sContext"},
        {"com.zenroro.game.db.csv.SyokuzaiCSV", "sInstance"},
        {"com.zenroro.game.db.csv.ZakkaCSV", "sInstance"},
    };

    /**
     * The launcher activity, started with no intent, as the home screen starts it.
     */
    public ActivityController<com.zalravan.xy.MainActivity> launcher;
    /**
     * The game activity, built from the launcher's intent; it is null until enterGame runs.
     */
    public ActivityController<MainActivity> game;
    /** Intents of activities started outside the game: store and ad links. */
    public final List<Intent> outside = new ArrayList<Intent>();
    /**
     * The latest started intent that named a component; enterGame consumes it.
     */
    private Intent mGameIntent;

    /**
     * Forgets what an earlier game in this JVM left in static fields, as a new process would.
     */
    public static void freshGame() {
        // A class or field that does not exist fails the test at once through
        // IllegalStateException.
        try {
            for (String[] statics : STATICS) {
                Class<?> c = Class.forName(statics[0]);
                for (int i = 1; i < statics.length; i++) {
                    Field f = c.getDeclaredField(statics[i]);
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A fresh game started from the launcher, up to the home screen. */
    public static GameHost startFresh() {
        freshGame();
        GameHost host = new GameHost();
        host.startLauncher();
        host.enterGame();
        return host;
    }

    /** Starts the launcher activity as Android does and lets its 5 s fade run. */
    public void startLauncher() {
        // Every media data source is reported as 100 ms long with no preparation delay, which
        // Robolectric's ShadowMediaPlayer requires before it plays a source.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        launcher = Robolectric.buildActivity(com.zalravan.xy.MainActivity.class).setup();
        // 6000 ms covers the 5 s fade with a margin, so the launcher has started its intent by the
        // end.
        idle(6000);
    }

    /** Follows the intent the launcher started into the game and lets the 5 s splash pass. */
    public void enterGame() {
        // Intents started since the last idle are swept first, so the launcher's intent is not
        // missed.
        collectOutside();
        if (mGameIntent == null) {
            throw new IllegalStateException("the launcher started no activity");
        }
        game = Robolectric.buildActivity(MainActivity.class, mGameIntent).setup();
        // The intent is cleared, so a later enterGame fails unless the launcher has started the
        // game again.
        mGameIntent = null;
        // The splash runs on real time, so the looper idle alone would not end it; 5.5 s outlasts
        // the 5 s splash.
        waitSeconds(5.5);
    }

    public MainActivity activity() {
        return game.get();
    }

    /** Closes the game activity and starts the launcher again; saved state stays. */
    public void restart() {
        // Static state is not reset here, so preferences and counters carry over into the next
        // boot.
        close();
        startLauncher();
        enterGame();
    }

    /** Closes both activities, which stops the game's timers. */
    public void close() {
        // The isDestroyed checks allow close after a test has already destroyed an activity
        // itself, without destroying it twice.
        if (game != null && !game.get().isDestroyed()) {
            game.pause().stop().destroy();
        }
        if (launcher != null && !launcher.get().isDestroyed()) {
            launcher.pause().stop().destroy();
        }
    }

    /**
     * Lets seconds of real time pass (the game's timers run on it) while the main looper and the
     * animation clock keep up.
     */
    public void waitSeconds(double seconds) {
        // The deadline uses nanoTime, so changes to the wall clock cannot stretch or cut the wait.
        long end = System.nanoTime() + (long) (seconds * 1e9);
        while (System.nanoTime() < end) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // Each 100 ms of sleep is matched by 100 ms of looper time, so posted work keeps pace
            // with real time; 0.5 s gives about five rounds.
            idle(100);
        }
        // A last idle runs even when seconds is 0, so work posted by the final round still runs.
        idle(100);
    }

    public void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        // Every idle also sweeps started intents, so outside and mGameIntent are current after any
        // action.
        collectOutside();
    }

    private void collectOutside() {
        Intent intent;
        // getNextStartedActivity removes each intent as it is returned, so every intent is taken
        // once.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // An intent with a component opens an activity of the app, and only the last one is
            // kept; implicit intents such as ACTION_VIEW links go to outside.
            if (intent.getComponent() != null) {
                mGameIntent = intent;
            } else {
                outside.add(intent);
            }
        }
    }

    private int idOf(String name) {
        Activity a = activity();
        // getIdentifier returns 0 for an unknown name, and find maps that 0 to null.
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    /** The n-th (from 1) shown view with that id name, in layout order, or null. */
    public View find(String name, int n) {
        int id = idOf(name);
        if (id == 0) {
            return null;
        }
        List<View> found = new ArrayList<View>();
        collect(activity().getWindow().getDecorView(), id, found);
        // n counts from 1; n beyond the number of matches gives null, and n below 1 throws.
        return n <= found.size() ? found.get(n - 1) : null;
    }

    public View find(String name) {
        return find(name, 1);
    }

    private static void collect(View v, int id, List<View> found) {
        // A hidden view is skipped together with its whole subtree, because none of its children
        // can be shown.
        if (!v.isShown()) {
            return;
        }
        if (v.getId() == id) {
            found.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), id, found);
            }
        }
    }

    /** Text of the n-th (from 1) shown view with that id name, or null. */
    public String text(String name, int n) {
        View v = find(name, n);
        // A missing view, or one that is not a TextView, gives null.
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    public String text(String name) {
        return text(name, 1);
    }

    /** Name of the drawable that the shown ImageView's picture came from, or null. */
    public String picture(String name) {
        View v = find(name);
        return v instanceof ImageView ? pictureOf((ImageView) v) : null;
    }

    public boolean tap(String name, int n) {
        View v = find(name, n);
        if (v == null) {
            return false;
        }
        // performClick calls the click listener directly, with no hit-testing and no need for
        // layout.
        v.performClick();
        // 500 ms lets the work that the click posted run.
        idle(500);
        return true;
    }

    public boolean tap(String name) {
        return tap(name, 1);
    }

    public void tapTimes(String name, int times) {
        for (int i = 0; i < times; i++) {
            tap(name);
        }
    }

    /** Touches the centre of the view through the activity, as a finger on the screen does. */
    public boolean touch(String name, int n) {
        View v = find(name, n);
        if (v == null) {
            return false;
        }
        int[] xy = new int[2];
        v.getLocationOnScreen(xy);
        // Aims at the centre of the view in screen coordinates; a view of size 0x0 gives its own
        // corner, where nothing can be hit.
        float x = xy[0] + v.getWidth() / 2f;
        float y = xy[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        // The up event comes 50 ms after the down event, within the time a tap takes.
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        // Events go through the activity, so the window's hit-testing decides which view receives
        // them.
        activity().dispatchTouchEvent(down);
        activity().dispatchTouchEvent(up);
        idle(500);
        // Returns true when the view was found, whether or not anything handled the touch.
        return true;
    }

    public boolean touch(String name) {
        return touch(name, 1);
    }

    /** The alert dialog on screen, or null. */
    public AlertDialog dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog that has been dismissed but is still the latest one counts as no dialog.
        return d != null && d.isShowing() ? d : null;
    }

    public String dialogMessage() {
        AlertDialog d = dialog();
        if (d == null) {
            return null;
        }
        CharSequence m = shadowOf(d).getMessage();
        return m == null ? null : m.toString();
    }

    /** Presses a button (positive, negative or neutral) of the dialog on screen. */
    public boolean dialog(String which) {
        AlertDialog d = dialog();
        // An unknown name maps to 0, which matches no button constant, since those are negative.
        int button = "positive".equals(which) ? AlertDialog.BUTTON_POSITIVE
                : "negative".equals(which) ? AlertDialog.BUTTON_NEGATIVE
                : "neutral".equals(which) ? AlertDialog.BUTTON_NEUTRAL : 0;
        if (d == null || button == 0) {
            return false;
        }
        Button b = d.getButton(button);
        // A button that was never set stays hidden and counts as not present.
        if (b == null || b.getVisibility() != View.VISIBLE) {
            return false;
        }
        b.performClick();
        idle(500);
        return true;
    }

    /** Runs one player command and returns what it printed. */
    public String run(String command) {
        // For example, "tap button 2" splits into three words and taps the second match, and "wait
        // 1.5" waits one and a half seconds.
        String[] w = command.trim().split("\\s+");
        // The optional third word is the match index and defaults to 1; it is ignored for dialog,
        // wait and restart, and a non-number throws.
        int n = w.length > 2 ? Integer.parseInt(w[2]) : 1;
        boolean done;
        switch (w[0]) {
        case "tap": done = tap(w[1], n); break;
        case "touch": done = touch(w[1], n); break;
        case "dialog": done = dialog(w[1]); break;
        case "wait": waitSeconds(Double.parseDouble(w[1])); done = true; break;
        case "restart": restart(); done = true; break;
        // An unknown command does nothing and does not print the screen.
        default: return "unknown command: " + command + "\n";
        }
        // A failed action reports itself instead of printing the screen.
        if (!done) {
            return "no such view or button on screen: " + command.trim() + "\n";
        }
        return screen();
    }

    /** The screen as text: each shown view with an id, in layout order, then dialog and links. */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        print(activity().getWindow().getDecorView(), 0, sb);
        AlertDialog d = dialog();
        if (d != null) {
            sb.append("[dialog] ").append(dialogMessage());
            for (int b : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE,
                    AlertDialog.BUTTON_NEUTRAL}) {
                Button button = d.getButton(b);
                if (button != null && button.getVisibility() == View.VISIBLE) {
                    sb.append(" [").append(button.getText()).append("]");
                }
            }
            sb.append('\n');
        }
        for (Intent intent : outside) {
            sb.append("[started outside] ").append(intent).append('\n');
        }
        // outside is cleared, so each link started outside is printed once.
        outside.clear();
        return sb.toString();
    }

    private void print(View v, int depth, StringBuilder sb) {
        if (!v.isShown()) {
            return;
        }
        // Only views whose id belongs to the app get a line.
        String name = nameOf(v.getId());
        if (name != null) {
            for (int i = 0; i < depth; i++) {
                sb.append("  ");
            }
            sb.append(name);
            if (v instanceof TextView) {
                sb.append(" \"").append(((TextView) v).getText()).append('"');
            } else if (v instanceof WebView) {
                sb.append(" ").append(shadowOf((WebView) v).getLastLoadedUrl());
            } else if (v instanceof ImageView) {
                String picture = pictureOf((ImageView) v);
                if (picture != null) {
                    sb.append(" <").append(picture).append('>');
                }
            }
            sb.append('\n');
            // Depth grows only under a named view, so unnamed containers add no indentation to
            // their children.
            depth++;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), depth, sb);
            }
        }
    }

    private String nameOf(int id) {
        // The top byte of a resource id is its package, and 0x7f marks the app's own package, so
        // framework ids and generated ids give null.
        if (id == View.NO_ID || (id >>> 24) != 0x7f) {
            return null;
        }
        return activity().getResources().getResourceEntryName(id);
    }

    private String pictureOf(ImageView v) {
        Drawable d = v.getDrawable();
        // Covers both a missing drawable and a drawable that is not a bitmap.
        if (!(d instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        // Walks back through bitmaps made from other bitmaps, such as scaled copies, to the
        // resource or file they came from.
        while (b != null) {
            ShadowBitmap s = Shadow.extract(b);
            if (s.getCreatedFromResId() > 0) {
                return activity().getResources().getResourceEntryName(s.getCreatedFromResId());
            }
            if (s.getCreatedFromPath() != null) {
                // A bitmap decoded from a file prints as "file" followed by its name.
                return "file " + new java.io.File(s.getCreatedFromPath()).getName();
            }
            b = s.getCreatedFromBitmap();
        }
        // A bitmap with no known origin still shows that a picture is set.
        return "picture";
    }
}
