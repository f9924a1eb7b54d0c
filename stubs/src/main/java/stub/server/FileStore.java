// Stand-in for the app's chat server: files uploaded and downloaded over HTTP on 127.0.0.1, kept in the data folder; the call payment rules the operator keeps in data/rules.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import im.yzer.chat.api.proto.Common;
import im.yzer.chat.api.proto.Files;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import static stub.server.Conn.on;
import static stub.server.Store.*;

final class FileStore {
    static int start(int port) throws Exception {
        on(0x0709, Files.RequestUploadFileUrl.parser(), (c, r) -> {
            FileRec f = new FileRec();
            long id = newId();
            f.hash = rnd();
            f.req = r;
            f.token = Long.toString(rnd(), 36);
            db.files.put(id, f);
            return Files.ResponseUploadFileUrl.newBuilder().setUrl(url("upload", id, f)).setFileId(id).setAccessHash(f.hash).build();
        });
        on(0x0704, Files.RequestGetFileUrl.parser(), (c, r) -> {
            FileRec f = file(r.getFileId());
            return Files.ResponseGetFileUrl.newBuilder().setUrl(url("file", r.getFileId(), f)).setMd5(com.google.protobuf.ByteString.copyFrom(f.md5)).build();
        });
        on(0x070B, Files.RequestCreateAvatar.parser(), (c, r) -> {
            FileRec f = file(r.getFileId());
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(java.nio.file.Files.readAllBytes(path(r.getFileId()))));
            Files.ImageLocation loc = Files.ImageLocation.newBuilder().setFileLocation(Files.FileLocation.newBuilder().setFileId(r.getFileId())
                            .setAccessHash(f.hash).setMimetype(f.req.getMime()).setName(f.req.getName()).setMd5(com.google.protobuf.ByteString.copyFrom(f.md5)))
                    .setWidth(img == null ? 0 : img.getWidth()).setHeight(img == null ? 0 : img.getHeight()).setFileSize((int) f.size).build();
            return Files.ResponseCreateAvatar.newBuilder().setAvatar(Files.Avatar.newBuilder().setFull(loc).addImages(loc)).build();
        });
        HttpServer h = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        h.createContext("/", FileStore::http);
        h.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        h.start();
        return h.getAddress().getPort();
    }

    static String url(String kind, long id, FileRec f) { return "http://127.0.0.1:" + StubServer.httpPort + "/" + kind + "/" + id + "?t=" + f.token; }

    static Path path(long id) { return dir.resolve("files").resolve(Long.toString(id)); }

    static FileRec file(long id) {
        FileRec f = db.files.get(id);
        if (f == null || !f.done) throw err(Common.ErrorCode.NOT_FOUND);
        return f;
    }

    static void http(HttpExchange x) {
        try (x) {
            String[] p = x.getRequestURI().getPath().split("/");
            String q = x.getRequestURI().getQuery();
            if (p.length > 1 && p[1].equals("rules")) { // the operator's call payment rules, as files under data/rules
                Path rule = dir.resolve(x.getRequestURI().getPath().substring(1)).normalize();
                if (rule.startsWith(dir.resolve("rules")) && java.nio.file.Files.isRegularFile(rule)) send(x, java.nio.file.Files.readAllBytes(rule));
                else x.sendResponseHeaders(404, -1);
                return;
            }
            FileRec f;
            long id = p.length == 3 ? Long.parseLong(p[2]) : 0;
            synchronized (LOCK) { f = db.files.get(id); }
            if (f == null || q == null || !q.equals("t=" + f.token)) { x.sendResponseHeaders(404, -1); return; }
            if (p[1].equals("upload") && x.getRequestMethod().equals("PUT")) {
                byte[] b = x.getRequestBody().readAllBytes();
                java.nio.file.Files.write(path(id), b);
                synchronized (LOCK) {
                    f.size = b.length;
                    f.md5 = Crypto.hash("MD5", b);
                    f.done = true;
                    dirty = true;
                }
                x.sendResponseHeaders(200, -1);
            } else if (p[1].equals("file") && f.done) {
                send(x, java.nio.file.Files.readAllBytes(path(id)));
            } else x.sendResponseHeaders(404, -1);
        } catch (Exception e) {
            StubServer.log("http %s: %s", x.getRequestURI(), e);
        }
    }

    static void send(HttpExchange x, byte[] b) throws java.io.IOException {
        x.getResponseHeaders().add("Content-Type", "application/octet-stream");
        x.sendResponseHeaders(200, b.length);
        try (OutputStream o = x.getResponseBody()) { o.write(b); }
    }
}
