// Stand-in for the app's chat server: the payload crypto of protocol.md §3.6 (AES-256-CBC NoPadding, SHA-256 derivations).
package stub.server;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Crypto {
    static final SecureRandom RND = new SecureRandom();

    static byte[] hash(String alg, byte[]... parts) {
        try {
            MessageDigest d = MessageDigest.getInstance(alg);
            for (byte[] p : parts) d.update(p);
            return d.digest();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    static byte[] cat(byte[]... parts) {
        int n = 0, o = 0;
        for (byte[] p : parts) n += p.length;
        byte[] r = new byte[n];
        for (byte[] p : parts) { System.arraycopy(p, 0, r, o, p.length); o += p.length; }
        return r;
    }

    static byte[] cut(byte[] b, int from, int to) { return Arrays.copyOfRange(b, from, to); }

    static byte[] random(int n) { byte[] b = new byte[n]; RND.nextBytes(b); return b; }

    static byte[] aes(int mode, byte[] key, byte[] iv, byte[] data) {
        try {
            Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
            c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            return c.doFinal(data);
        } catch (Exception e) { throw new IllegalStateException(e); }
    }

    static byte[] encUnauth(byte[] key, byte[] iv, byte[] d) {
        return aes(Cipher.ENCRYPT_MODE, key, iv, cat(hash("SHA-256", d), d));
    }

    static byte[] decUnauth(byte[] key, byte[] iv, byte[] c) {
        byte[] p = aes(Cipher.DECRYPT_MODE, key, iv, c), d = cut(p, 32, p.length);
        if (!Arrays.equals(hash("SHA-256", d), cut(p, 0, 32))) throw new SecurityException("bad unauth payload");
        return d;
    }

    private static byte[][] keys(byte[] ak, byte[] mk) {
        return new byte[][]{hash("SHA-256", mk, cut(ak, 0, 36)), cut(hash("SHA-256", cut(ak, 40, 76), mk), 0, 16)};
    }

    private static byte[] msgKey(byte[] ak, byte[] inner) { return cut(hash("SHA-256", cut(ak, 88, 120), inner), 8, 24); }

    /** actionId||protobuf -> msgKey||ciphertext, padded so that the frame is at least 64 bytes. */
    static byte[] enc(byte[] ak, byte[] p) {
        int pad = 16 - p.length % 16;
        while (p.length + pad < 48) pad += 16;
        byte[] inner = cat(p, random(pad));
        inner[inner.length - 1] = (byte) pad;
        byte[] mk = msgKey(ak, inner), k[] = keys(ak, mk);
        return cat(mk, aes(Cipher.ENCRYPT_MODE, k[0], k[1], inner));
    }

    static byte[] dec(byte[] ak, byte[] m) {
        byte[] mk = cut(m, 0, 16), k[] = keys(ak, mk), inner = aes(Cipher.DECRYPT_MODE, k[0], k[1], cut(m, 16, m.length));
        if (!Arrays.equals(mk, msgKey(ak, inner))) throw new SecurityException("bad msgKey");
        return cut(inner, 0, inner.length - (inner[inner.length - 1] & 0xff));
    }
}
