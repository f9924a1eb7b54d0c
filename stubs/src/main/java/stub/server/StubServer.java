// Stand-in for the app's chat server (not available): TCP protocol on 127.0.0.1, files over HTTP, data kept in its data folder.
package stub.server;

import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.time.LocalTime;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import javax.crypto.interfaces.DHPublicKey;
import static stub.server.Store.*;

/** Usage: StubServer [--port=18443] [--http-port=18444] [--data=stub-data]; the client's server-key setting reads data/server-key.txt. */
public final class StubServer {
    static BigInteger rsaN, rsaD, dhP, dhG;
    public static int port, httpPort;
    static final ScheduledExecutorService SCHED = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-sched");
        t.setDaemon(true);
        return t;
    });
    private static ServerSocket server;

    public static void main(String[] args) throws Exception {
        int p = 18443, hp = -1;
        Path dir = Path.of("stub-data");
        for (String a : args) {
            String v = a.substring(a.indexOf('=') + 1);
            if (a.startsWith("--port=")) p = Integer.parseInt(v);
            else if (a.startsWith("--http-port=")) hp = Integer.parseInt(v);
            else if (a.startsWith("--data=")) dir = Path.of(v);
        }
        start(p, hp < 0 ? p + 1 : hp, dir);
        Runtime.getRuntime().addShutdownHook(new Thread(Store::save));
        Thread.currentThread().join();
    }

    /** Starts the server (port 0 = any free port, see {@link #port}/{@link #httpPort}) and returns at once. */
    public static synchronized void start(int tcpPort, int filePort, Path dir) throws Exception {
        Store.load(dir);
        Path keyFile = dir.resolve("rsa-private.txt");
        if (!Files.exists(keyFile)) {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            RSAPrivateKey k = (RSAPrivateKey) g.generateKeyPair().getPrivate();
            Files.writeString(keyFile, k.getModulus() + "\n" + k.getPrivateExponent() + "\n");
            Files.writeString(dir.resolve("server-key.txt"), k.getModulus() + "\n");
        }
        List<String> k = Files.readAllLines(keyFile);
        rsaN = new BigInteger(k.get(0));
        rsaD = new BigInteger(k.get(1));
        KeyPairGenerator dh = KeyPairGenerator.getInstance("DH");
        dh.initialize(2048);
        DHPublicKey pub = (DHPublicKey) dh.generateKeyPair().getPublic();
        dhP = pub.getParams().getP();
        dhG = pub.getParams().getG();
        Accounts.register();
        Chats.register();
        Rooms.register();
        Calls.register();
        Translations.register();
        httpPort = FileStore.start(filePort);
        server = new ServerSocket(tcpPort, 50, InetAddress.getLoopbackAddress());
        port = server.getLocalPort();
        SCHED.scheduleWithFixedDelay(Store::save, 1, 1, TimeUnit.SECONDS);
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket s = server.accept();
                    s.setTcpNoDelay(true);
                    Thread c = new Thread(new Conn(s)::run, "stub-conn");
                    c.setDaemon(true);
                    c.start();
                } catch (Exception e) { if (!server.isClosed()) log("accept: %s", e); }
            }
        }, "stub-accept");
        t.setDaemon(true);
        t.start();
        log("listening on 127.0.0.1:%d (files on 127.0.0.1:%d), data in %s, public key in %s", port, httpPort, dir.toAbsolutePath(), dir.resolve("server-key.txt"));
    }

    /** Test controls: while set, the auth and feature APIs report the client's version outdated. */
    public static volatile boolean outdated;

    /** Test control: the user's profile is deleted elsewhere (by the operator); the user and whoever knows them are told. */
    public static void deleteProfile(long phone) {
        later(0, () -> db.users.values().stream().filter(u -> !u.deleted && u.p.getPhone() == phone).toList().forEach(u -> {
            for (long k : knowers(u.id())) Store.log(k, im.yzer.chat.api.proto.Auth.UpdateProfileDeleted.newBuilder().setUser(up(u.id())).build());
            u.deleted = true;
        }));
    }

    /** Test control: the push tokens the user's sessions registered. */
    public static List<String> pushTokens(long phone) {
        synchronized (Store.LOCK) { return db.sessions.values().stream().filter(s -> s.push != null && db.users.get(s.uid) != null && db.users.get(s.uid).p.getPhone() == phone).map(s -> s.push).toList(); }
    }

    /** Test control: cuts every client's connection, as a network loss would. */
    public static void drop() {
        for (Conn c : Conn.ALL) c.closeLater(0);
    }

    static void later(long ms, Runnable r) {
        SCHED.schedule(() -> {
            synchronized (Store.LOCK) {
                try { r.run(); Store.flush(); } catch (RuntimeException e) { log("task failed: %s", e); }
            }
        }, ms, TimeUnit.MILLISECONDS);
    }

    static void log(String fmt, Object... a) { System.out.println(LocalTime.now() + " [stub-server] " + String.format(fmt, a)); }
}
