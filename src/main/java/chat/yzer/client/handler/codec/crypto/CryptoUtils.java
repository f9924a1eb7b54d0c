/*
 * Supplies the crypto helpers used by the handshake messages: digests, fixed-width big-integer
 * encoding, raw RSA under one fixed public key, and factoring of a 64-bit product. SHA-256 and the
 * payload ciphers are native methods, so the static initializer must load their library before any
 * of them runs. The RSA key is built once at class initialization and shared by every rsa call.
 */
package chat.yzer.client.handler.codec.crypto;

import chat.yzer.client.internal.utils.NativeLibraryLoader;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.RSAPublicKeySpec;
import java.util.Random;

import javax.crypto.Cipher;

import timber.log.Timber;

public class CryptoUtils {
    public static final int SHA256_BYTE_SIZE = 32;

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The modulus is a decimal string, overridable through the chat.yzer.server.key system
     * property, with exponent 65537; a non-decimal value makes class initialization throw
     * NumberFormatException.
     */
    private static final Key key = Key.of(System.getProperty("chat.yzer.server.key", "29667610220087612937170083129576822881497364665979119679359128835907326215138013303265884755825703585303202615380225989405107132882130016389082817000933405590037935927522980463197198871446072200172415276181104988169369686227982562294849372199574655191917617886579358394648616388193803369470214476967706032514764242663545021008629311299734166338661814571014127127740485290375759687282897163221004949069210935335809031078191305836154561149141027499850036802257784104935884528620942492498717016834574812553249697098044732037789611317661120539816598458945237588461764284585621640835470312892380814657390032286363551200443"), 65537);

    static {
        try {
            // Falls back to NativeLibraryLoader when the library path lookup fails; if that fails
            // too the process exits with status 0, because no native method could run.
            System.loadLibrary("jni.1.19");
        } catch (UnsatisfiedLinkError e) {
            Timber.w(e, "Error loading via loadLibrary");
            try {
                NativeLibraryLoader.load(CryptoUtils.class.getClassLoader(), "jni.1.19");
            } catch (Exception exp) {
                Timber.e(exp, "Error loading native extension");
                System.exit(0);
            }
        }
    }

    /**
     * Hashes the bytes from position to limit; direct buffers go to the native code as they are,
     * heap buffers through their backing array.
     */
    public static ByteBuffer sha256(ByteBuffer buffer) {
        if(buffer.isDirect()) {
            return sha256N(buffer, buffer.position(), buffer.limit() - buffer.position());
        } else {
            return sha256H(buffer.array(), buffer.position(), buffer.limit() - buffer.position());
        }
    }

    private static native ByteBuffer sha256H(final byte[] buffer, int offset, int length);
    private static native ByteBuffer sha256N(final ByteBuffer buffer, int offset, int length);
    public native static ByteBuffer decryptPayload(final byte[] key, final ByteBuffer buffer, final int offset, final int length);
    public native static ByteBuffer encryptPayload(final byte[] key, final ByteBuffer buffer, final int offset, final int length);

    public native static ByteBuffer decryptUnauthPayload(final byte[] key, final byte[] iv, final ByteBuffer buffer, final int offset, final int length);
    public native static ByteBuffer encryptUnauthPayload(final byte[] key, final byte[] iv, final ByteBuffer buffer, final int offset, final int length);

    public static ByteBuf sha1(byte[] raw) {
        return sha1(ByteBuffer.wrap(raw));
    }

    /**
     * update consumes the buffer, leaving position at limit; if SHA1 is unavailable an empty
     * buffer is returned instead of an exception.
     */
    public static ByteBuf sha1(ByteBuffer buffer) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA1");
            digest.update(buffer);
            return Unpooled.wrappedBuffer(digest.digest());
        } catch(NoSuchAlgorithmException exc) {
            // @ignored, should not be thrown
        }
        return Unpooled.EMPTY_BUFFER;
    }

    /**
     * Encodes a non-negative number as exactly length big-endian bytes, left-padded with zeros,
     * dropping the sign byte toByteArray may prepend. For 255 and length 2 the array is {0x00,
     * 0xFF}; copying from index 1 right-aligns 0xFF into {0x00, 0xFF}. A 2048-bit value with its
     * top bit set arrives as 257 bytes and is trimmed to 256; anything longer throws.
     */
    public static byte[] toByteArray(BigInteger number, int length) {
        byte[] array = number.toByteArray();
        if(array.length == 0 || (array.length == 1 && array[0] == 0)) {
            return new byte[length];
        }
        if((array.length - length) == 1 && array[0] == 0 || array.length <= length) {
            int position = array[0] != 0 ? 0 : 1;
            byte[] result = new byte[length];
            System.arraycopy(array, position, result, length - (array.length - position), array.length - position);
            return result;
        }
        throw new UnsupportedOperationException("Cannot fill big array into small one. Need: " + array.length + " bytes for " + number.toString(16));
    }

    public static BigInteger randomBigInt(int size) {
        return new BigInteger(size * 8, RANDOM);
    }

    /**
     * Encrypt the specified buffer using the built-in RSA public key
     * @param data source buffer data to be encrypted
     * @return encrypted buffer
     */
    public static byte[] rsa(ByteBuf data) {
        try {
            // Raw RSA with no padding: the input must fit within the modulus, and getBytes copies
            // it without moving the reader index of data.
            Cipher cipher = Cipher.getInstance("RSA/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key.asPublicKey());
            byte[] bytes = new byte[data.readableBytes()];
            data.getBytes(data.readerIndex(), bytes);
            return cipher.doFinal(bytes);
        } catch(Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static final class Key {

        private final BigInteger key;
        private final BigInteger exponent;
        private final PublicKey publicKey;

        private Key(BigInteger key, BigInteger exponent) {
            this.key = key;
            this.exponent = exponent;
            this.publicKey = asPublicKey(key, exponent);
        }

        public PublicKey asPublicKey() {
            return publicKey;
        }

        public static Key of(String key, int exponent) {
            return new Key(new BigInteger(key), BigInteger.valueOf(exponent));
        }

        private static PublicKey asPublicKey(BigInteger key, BigInteger exponent) {
            try {
                return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(key, exponent));
            } catch(Exception e) {
                return null;
            }
        }
    }

    /**
     * Brent-style Pollard rho: x -> x*x + q mod pq with q in 17..32, y refreshed at each
     * power-of-two step, gcd(|x - y|, pq) tested every step, in up to three rounds of at most
     * 2^18, 2^19 and 2^20 steps. Returns the smaller of factor and cofactor, e.g. 3 for pq = 15
     * and g = 5; if no factor turns up, or the gcd equals pq, it returns 1.
     */
    public static long findDivider(long pq) {
        Random random = new Random();
        long what = pq;
        long g = 0;
        for(int i = 0; i < 3; ++i) {
            int q = ((random.nextInt(128) & 15) + 17);
            long x = random.nextInt(1000000000) + 1;
            long y = x;
            int lim = 1 << (i + 18);
            for(int j = 1; j < lim; ++j) {
                long a = x;
                long b = x;
                long c = q;
                // Squares x and adds q modulo pq by doubling and adding, so each sum stays below
                // twice pq and the long arithmetic cannot overflow while pq is below 2^62.
                while (b != 0) {
                    if ((b & 1) != 0) {
                        c += a;
                        if (c >= what) {
                            c -= what;
                        }
                    }
                    a += a;
                    if (a >= what) {
                        a -= what;
                    }
                    b >>= 1;
                }
                x = c;
                long z = x < y ? y - x : x - y;
                g = gcd(z, what);
                if (g != 1) {
                    break;
                }
                if ((j & (j - 1)) == 0) {
                    y = x;
                }
            }
            if (g > 1) {
                break;
            }
        }
        long p = what / g;
        return Math.min(p, g);
    }

    /**
     * Strips factors of two from both operands on every pass, so nonzero inputs give an odd
     * result: gcd(12, 18) returns 3, the true gcd when pq is odd. A zero operand returns the
     * other, so gcd(0, pq) is pq.
     */
    private static long gcd(long a, long b) {
        while(a != 0 && b != 0) {
            while((b & 1) == 0) {
                b >>= 1;
            }
            while((a & 1) == 0) {
                a >>= 1;
            }
            if(a > b) {
                a -= b;
            } else {
                b -= a;
            }
        }
        return b == 0 ? a : b;
    }
}
