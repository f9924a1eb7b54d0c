package im.yzer.chat;

import java.nio.file.Files;
import java.nio.file.Path;

import im.yzer.chat.data.local.AuthPrefsAccess;
import im.yzer.chat.data.local.Prefs;
import org.robolectric.shadows.ShadowMediaPlayer;

import stub.server.StubServer;

/** The host's part of a run: the stand-in server on 127.0.0.1, the endpoint and rules prefs set before YzerApp starts, and media the player knows. */
public class StandInApp extends YzerApp {
    public static Path data;
    public static int port;

    @Override public void onCreate() {
        try {
            if (port == 0) {
                try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
                    port = free.getLocalPort();
                }
                data = Files.createTempDirectory("stub-data");
                StubServer.start(port, 0, data);
            }
            System.setProperty("chat.yzer.server.key", Files.readString(data.resolve("server-key.txt")).trim());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // The device's media decoder: a minute per clip, so a looping tone does not restart within a test; each restart
        // of Robolectric's looping player doubles its pending events.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        AuthPrefsAccess endpoint = new AuthPrefsAccess(new Prefs(this));
        endpoint.setEndpointHost("127.0.0.1");
        endpoint.setEndpointPort(port);
        endpoint.setRulesUrlBase("http://127.0.0.1:" + StubServer.httpPort + "/rules/");
        super.onCreate();
    }
}
