package im.yzer.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.google.android.material.tabs.TabLayout;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import android.widget.EditText;

import im.yzer.chat.ui.StartActivity;
import im.yzer.chat.ui.main.MainActivity;
import im.yzer.chat.ui.welcome.WelcomeActivity;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** What the Android host does for the app under Robolectric: starts the activities it asks for and runs the main looper. */
public final class Host {
    private Activity current;
    /** The started screens, the current one first, and the request each was started for. */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<Activity, Integer> requests = new HashMap<>();
    private final Deque<ShadowActivity.IntentForResult> batch = new ArrayDeque<>();

    public Activity start(Class<? extends Activity> type, Intent intent) {
        open(type, intent, -1);
        return follow();
    }

    /** Runs the main looper a while, then starts each activity the app asked for and returns from each one that finished, as the host would. */
    public Activity follow() {
        for (int i = 0; i < 20; i++) {
            run(Duration.ofMillis(300));
            for (ShadowActivity.IntentForResult n; (n = shadowOf(current).peekNextStartedActivityForResult()) != null && n.intent.getComponent() != null; ) {
                batch.push(shadowOf(current).getNextStartedActivityForResult()); // they come newest first
                for (Intent seen; (seen = shadowOf(current).getNextStartedActivity()) != null && seen != n.intent; ) ; // the test took those for results
            }
            ShadowActivity.IntentForResult next = batch.poll();
            if (next == null && shadowOf(current).peekNextStartedActivityForResult() != null) return current; // a picker or viewer of another app: the test answers it
            if (next != null) {
                if ((next.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) while (!stack.isEmpty()) stop(stack.pop()).destroy();
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.intent.getComponent().getClassName());
                    open(type, next.intent, next.requestCode);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            } else if (current.isFinishing() && stack.size() > 1) {
                ActivityController<? extends Activity> done = stack.pop();
                if (stage(done.get()) == Stage.RESUMED) done.pause();
                Integer request = requests.remove(done.get());
                current = stack.peek().get();
                if (request != null && request >= 0) {
                    shadowOf(current).callOnActivityResult(request, shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
                }
                resume(stack.peek());
                stop(done).destroy();
            } else {
                return current;
            }
        }
        return current;
    }

    private void open(Class<? extends Activity> type, Intent intent, int request) {
        ActivityController<? extends Activity> under = stack.peek();
        if (under != null && stage(under.get()) == Stage.RESUMED) under.pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        if (under != null) stop(under);
        stack.push(controller);
        current = controller.get();
        requests.put(current, request);
    }

    /** The user presses back. */
    public Activity back() {
        current.onBackPressed();
        return follow();
    }

    /** The device is turned: the current screen is built again from its saved state. */
    public Activity recreate() {
        Activity old = current;
        current = stack.peek().recreate().get();
        requests.put(current, requests.remove(old));
        return follow();
    }

    /** The user leaves the app for another (home), then comes back to it. */
    public void background() {
        stop(stack.peek());
        run(Duration.ofSeconds(1));
    }

    public Activity foreground() {
        resume(stack.peek());
        return follow();
    }

    private static Stage stage(Activity activity) {
        return ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity);
    }

    private static ActivityController<? extends Activity> stop(ActivityController<? extends Activity> screen) {
        if (stage(screen.get()) == Stage.RESUMED) screen.pause();
        if (stage(screen.get()) == Stage.PAUSED) screen.stop();
        return screen;
    }

    private static void resume(ActivityController<? extends Activity> screen) {
        if (stage(screen.get()) == Stage.STOPPED) screen.restart();
        if (stage(screen.get()) != Stage.RESUMED) screen.resume();
    }

    /** From a fresh app start, signs in {@code phone} (country code and number as digits) through the app's own screens; returns the main screen, or what it opened on top. */
    public Activity signIn(long phone) throws IOException {
        start(StartActivity.class, new Intent(Intent.ACTION_MAIN));
        if (current instanceof WelcomeActivity) click(R.id.btnWelcomeAgree);
        for (int i = 0; i < 10 && (i == 0 || !find(R.id.btnGetCode).isEnabled()); i++) { // the country lookup may still be filling the field
            ((EditText) find(R.id.etPhone)).setText("+" + phone);
            run(Duration.ofMillis(500));
        }
        click(R.id.btnGetCode);
        EditText code = (EditText) find(R.id.etCode);
        code.setText(Files.readString(StandInApp.data.resolve("codes/" + phone + ".txt")).trim());
        run(Duration.ofMillis(300));
        click(R.id.btnSend);
        if (find(R.id.et_profile_setup_enter_name, R.id.toolbar) instanceof EditText) {
            ((EditText) current.findViewById(R.id.et_profile_setup_enter_name)).setText("User " + phone);
            run(Duration.ofMillis(300));
            click(R.id.btn_reg_setup_profile_save);
        }
        for (int i = 0; i < 50 && stack.stream().noneMatch(screen -> screen.get() instanceof MainActivity); i++) follow();
        if (stack.stream().noneMatch(screen -> screen.get() instanceof MainActivity)) throw new IllegalStateException("not signed in: " + current + " " + texts());
        return current;
    }

    /** Taps the view with this id on the current screen and follows where it leads. */
    public Activity click(int id) {
        View view = find(id);
        if (!view.isEnabled()) throw new IllegalStateException("disabled: " + current.getResources().getResourceEntryName(id) + " " + texts());
        view.performClick();
        return follow();
    }

    /** Taps the main screen's tab whose title starts with this one (it may carry an unread count) and follows where it leads. */
    public Activity tab(int title) {
        TabLayout tabs = (TabLayout) find(R.id.tlMainTabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (String.valueOf(tabs.getTabAt(i).getText()).startsWith(current.getString(title))) tabs.getTabAt(i).view.performClick();
        }
        return follow();
    }

    /** Follows the app until the current screen shows a view with one of these ids (about 15 s at most); returns it. */
    public View find(int... ids) {
        for (int i = 0; i < 50; i++) {
            for (int id : ids) {
                View view = current.findViewById(id);
                if (view != null && view.isShown()) return view;
            }
            follow();
        }
        throw new IllegalStateException("no such view on " + current + ": " + texts());
    }

    public Activity current() {
        return current;
    }

    /** Runs the app until the condition holds, for at most 20 s. */
    public void until(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) run(Duration.ofMillis(200));
    }

    /** Lets the main looper and the app's background threads work for the given time. */
    public void run(Duration time) {
        long end = System.currentTimeMillis() + time.toMillis();
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
    }

    /** The texts a user sees on the current screen, in layout order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        collect(current.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) texts.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    public void screenshot(String path) throws IOException {
        View root = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
