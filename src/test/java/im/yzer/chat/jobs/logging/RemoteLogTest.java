/*
 * Checks remote logging in two ways. The first test signs in, taps the About logo seven times to
 * reveal the remote-logging section, expects log files under the cache "logs" directory, then
 * sends them and reads what reached files/firebase-storage/logs. The second test works on
 * FileManagerLogStorage directly and checks that lines written before a file switch are not lost
 * by the next write and switch. open() reaches the About screen from the settings tab, and read()
 * concatenates every uploaded file.
 */
package im.yzer.chat.jobs.logging;

import android.app.Activity;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import im.yzer.chat.Host;
import im.yzer.chat.R;
import im.yzer.chat.StandInApp;
import im.yzer.chat.log.FileManagerLogStorage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Seven logo taps on About turn remote logging on, the log manager writes its files, "send" stores them in the storage stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
public class RemoteLogTest {

    @Test
    public void logsAreWrittenAndUploaded() throws Exception {
        // FirebaseInitProvider is registered under the app's authority so Firebase is initialized
        // before the upload uses it.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "im.yzer.chat.firebaseinitprovider");
        Host host = new Host();
        host.signIn(75550019401L);
        Activity about = open(host);
        // Exactly seven taps are made, then a second of UI time before the section must be
        // visible.
        for (int i = 0; i < 7; i++) about.findViewById(R.id.iv_about_yzer_logo).performClick();
        host.run(Duration.ofSeconds(1));
        assertTrue(about.findViewById(R.id.v_about_remote_logging).isShown());

        host.back();
        Path local = about.getCacheDir().toPath().resolve("logs");
        // Files written while the app ran must already exist in the cache's logs directory.
        String[] written = local.toFile().list();
        assertTrue("no log file in " + local, written != null && written.length > 0);

        open(host);
        host.click(R.id.btn_about_remote_logging_send);
        host.run(Duration.ofSeconds(3));
        Path bucket = about.getFilesDir().toPath().resolve("firebase-storage/logs");
        String uploaded = read(bucket);
        // The upload must hold a line such as "5 I/Tag": a digit, a space, a level letter D, I, W,
        // E or A, a slash and a character other than a slash.
        assertTrue("nothing uploaded to " + bucket, uploaded.matches("(?s).*\\d [DIWEA]/[^/].*"));
        // After sending, the first local file is no longer in the local directory.
        assertFalse(java.util.Arrays.asList(local.toFile().list()).contains(written[0]));
    }

    @Test
    @Config(application = android.app.Application.class)
    public void aLineWrittenRightAfterSendingKeepsTheSentLines() throws Exception {
        File dir = Files.createTempDirectory("logs").toFile();
        FileManagerLogStorage storage = new FileManagerLogStorage(dir.getPath(), 1_000_000);
        storage.write("before send\n");
        // Each switchActiveFile is awaited so the next write goes to the new file.
        storage.switchActiveFile().blockingAwait();
        storage.write("after send\n");
        storage.switchActiveFile().blockingAwait();
        StringBuilder all = new StringBuilder();
        // Every file in the directory is read, so the check does not depend on which file kept the
        // early line.
        for (File f : dir.listFiles()) all.append(Files.readString(f.toPath()));
        assertTrue(all.toString(), all.toString().contains("before send"));
    }

    private static Activity open(Host host) {
        host.tab(R.string.main_tab_bar_item_settings);
        // Returns the About activity that host.click leaves open.
        return host.click(R.id.v_profile_about_app_container);
    }

    private static String read(Path dir) throws Exception {
        // A missing directory yields "", so the caller fails with its own message instead of an
        // I/O exception.
        if (!Files.isDirectory(dir)) return "";
        // Files.walk is closed by try-with-resources; only regular files are read.
        try (Stream<Path> files = Files.walk(dir)) {
            StringBuilder all = new StringBuilder();
            for (Path f : files.filter(Files::isRegularFile).collect(Collectors.toList())) all.append(Files.readString(f));
            return all.toString();
        }
    }
}
