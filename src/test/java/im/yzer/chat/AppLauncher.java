package im.yzer.chat;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import im.yzer.chat.ui.StartActivity;

/**
 * The start command (README): YzerApp and its launcher activity under Robolectric against the stand-in
 * server; prints the first screen's texts, saves its screenshot and keeps the main looper running.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Host host = new Host();
        host.start(StartActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        System.out.println("Screen: " + host.current().getClass().getSimpleName());
        for (String text : host.texts()) System.out.println("  " + text);
        String png = System.getProperty("launch.screenshot", "target/screen.png");
        host.screenshot(png);
        System.out.println("Screenshot: " + png);
        host.run(Duration.ofSeconds(Long.getLong("launch.seconds", 0)));
    }
}
