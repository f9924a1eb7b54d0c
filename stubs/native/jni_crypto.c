/*
 * Stands in for the client's native library "jni.1.19" (the six native methods of
 * chat.yzer.client.handler.codec.crypto.CryptoUtils); the work is done by OpenSSL libcrypto.
 *
 * Scheme (protocol.md §3.6; the stand-in server implements the same):
 *   AES = AES-256-CBC without padding; SHA256 = standard SHA-256; a[i..j) = bytes i..j-1 of a.
 *   sha256H / sha256N: SHA256 of buffer[offset .. offset+length).
 *   encryptUnauthPayload(K 32, IV 16, D):  |D| % 16 == 0;  out = AES(K, IV, SHA256(D) || D)   (|D|+32 bytes)
 *   decryptUnauthPayload(K, IV, C):        P = AES-decrypt(K, IV, C);  SHA256(P[32..]) must equal P[0..32);
 *                                          returns P[32..]
 *   encryptPayload(authKey, P):  inner  = P || R || padLen   (R random, padLen = |R| + 1 = 16 - |P| % 16, 1..16;
 *                                                             the last byte of inner is padLen; a decoder accepts 1..255)
 *                                msgKey = SHA256(authKey[88..120) || inner)[8..24)
 *                                aesKey = SHA256(msgKey || authKey[0..36))
 *                                aesIv  = SHA256(authKey[40..76) || msgKey)[0..16)
 *                                out    = msgKey || AES(aesKey, aesIv, inner)
 *   decryptPayload(authKey, msgKey || C): derive aesKey/aesIv from msgKey, inner = AES-decrypt(C),
 *                                recompute msgKey from inner (must match), return inner without its last padLen bytes.
 *   Failures throw java.lang.SecurityException.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <openssl/evp.h>
#include <openssl/rand.h>

#define FN(name) JNICALL Java_chat_yzer_client_handler_codec_crypto_CryptoUtils_##name

static void fail(JNIEnv *env, const char *msg) {
    jclass c = (*env)->FindClass(env, "java/lang/SecurityException");
    if (c != NULL) (*env)->ThrowNew(env, c, msg);
}

/* Copies buffer[offset .. offset+length) of a direct or heap ByteBuffer into a new malloc'ed block. */
static unsigned char *read_buffer(JNIEnv *env, jobject buffer, jint offset, jint length) {
    unsigned char *out = malloc(length > 0 ? length : 1);
    unsigned char *address = (*env)->GetDirectBufferAddress(env, buffer);
    if (address != NULL) {
        memcpy(out, address + offset, length);
        return out;
    }
    jclass c = (*env)->GetObjectClass(env, buffer);
    jbyteArray array = (*env)->CallObjectMethod(env, buffer, (*env)->GetMethodID(env, c, "array", "()[B"));
    jint arrayOffset = (*env)->CallIntMethod(env, buffer, (*env)->GetMethodID(env, c, "arrayOffset", "()I"));
    if ((*env)->ExceptionCheck(env)) {
        free(out);
        return NULL;
    }
    (*env)->GetByteArrayRegion(env, array, arrayOffset + offset, length, (jbyte *) out);
    return out;
}

static jobject wrap(JNIEnv *env, const unsigned char *data, int length) {
    jbyteArray array = (*env)->NewByteArray(env, length);
    (*env)->SetByteArrayRegion(env, array, 0, length, (const jbyte *) data);
    jclass c = (*env)->FindClass(env, "java/nio/ByteBuffer");
    return (*env)->CallStaticObjectMethod(env, c, (*env)->GetStaticMethodID(env, c, "wrap", "([B)Ljava/nio/ByteBuffer;"), array);
}

static void sha256(const unsigned char *a, size_t alen, const unsigned char *b, size_t blen, unsigned char *out) {
    EVP_MD_CTX *ctx = EVP_MD_CTX_new();
    EVP_DigestInit_ex(ctx, EVP_sha256(), NULL);
    EVP_DigestUpdate(ctx, a, alen);
    EVP_DigestUpdate(ctx, b, blen);
    EVP_DigestFinal_ex(ctx, out, NULL);
    EVP_MD_CTX_free(ctx);
}

static int aes(int enc, const unsigned char *key, const unsigned char *iv, const unsigned char *in, int length, unsigned char *out) {
    int n = 0, m = 0;
    EVP_CIPHER_CTX *ctx = EVP_CIPHER_CTX_new();
    int ok = EVP_CipherInit_ex(ctx, EVP_aes_256_cbc(), NULL, key, iv, enc)
             && EVP_CIPHER_CTX_set_padding(ctx, 0)
             && EVP_CipherUpdate(ctx, out, &n, in, length)
             && EVP_CipherFinal_ex(ctx, out + n, &m);
    EVP_CIPHER_CTX_free(ctx);
    return ok && n + m == length;
}

static void derive(const unsigned char *authKey, const unsigned char *msgKey, unsigned char *aesKey, unsigned char *aesIv) {
    unsigned char h[32];
    sha256(msgKey, 16, authKey, 36, aesKey);
    sha256(authKey + 40, 36, msgKey, 16, h);
    memcpy(aesIv, h, 16);
}

static void message_key(const unsigned char *authKey, const unsigned char *inner, int length, unsigned char *msgKey) {
    unsigned char h[32];
    sha256(authKey + 88, 32, inner, length, h);
    memcpy(msgKey, h + 8, 16);
}

static jbyte *get_key(JNIEnv *env, jbyteArray key, jsize min) {
    if (key == NULL || (*env)->GetArrayLength(env, key) < min) {
        fail(env, "Key too short");
        return NULL;
    }
    return (*env)->GetByteArrayElements(env, key, NULL);
}

JNIEXPORT jobject FN(sha256H)(JNIEnv *env, jclass cls, jbyteArray buffer, jint offset, jint length) {
    unsigned char h[32];
    jbyte *data = (*env)->GetByteArrayElements(env, buffer, NULL);
    sha256((unsigned char *) data + offset, length, NULL, 0, h);
    (*env)->ReleaseByteArrayElements(env, buffer, data, JNI_ABORT);
    return wrap(env, h, 32);
}

JNIEXPORT jobject FN(sha256N)(JNIEnv *env, jclass cls, jobject buffer, jint offset, jint length) {
    unsigned char h[32];
    unsigned char *data = read_buffer(env, buffer, offset, length);
    if (data == NULL) return NULL;
    sha256(data, length, NULL, 0, h);
    free(data);
    return wrap(env, h, 32);
}

JNIEXPORT jobject FN(encryptUnauthPayload)(JNIEnv *env, jclass cls, jbyteArray key, jbyteArray iv, jobject buffer, jint offset, jint length) {
    if (length % 16 != 0) {
        fail(env, "Unauthorized payload is not a multiple of 16 bytes");
        return NULL;
    }
    jbyte *k = get_key(env, key, 32);
    if (k == NULL) return NULL;
    jbyte *v = get_key(env, iv, 16);
    if (v == NULL) {
        (*env)->ReleaseByteArrayElements(env, key, k, JNI_ABORT);
        return NULL;
    }
    unsigned char *data = read_buffer(env, buffer, offset, length);
    jobject result = NULL;
    if (data != NULL) {
        unsigned char *plain = malloc(length + 32), *out = malloc(length + 32);
        sha256(data, length, NULL, 0, plain);
        memcpy(plain + 32, data, length);
        if (aes(1, (unsigned char *) k, (unsigned char *) v, plain, length + 32, out)) result = wrap(env, out, length + 32);
        else fail(env, "Encryption failed");
        free(plain);
        free(out);
        free(data);
    }
    (*env)->ReleaseByteArrayElements(env, key, k, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, iv, v, JNI_ABORT);
    return result;
}

JNIEXPORT jobject FN(decryptUnauthPayload)(JNIEnv *env, jclass cls, jbyteArray key, jbyteArray iv, jobject buffer, jint offset, jint length) {
    if (length < 32 || length % 16 != 0) {
        fail(env, "Wrong unauthorized payload length");
        return NULL;
    }
    jbyte *k = get_key(env, key, 32);
    if (k == NULL) return NULL;
    jbyte *v = get_key(env, iv, 16);
    if (v == NULL) {
        (*env)->ReleaseByteArrayElements(env, key, k, JNI_ABORT);
        return NULL;
    }
    unsigned char *data = read_buffer(env, buffer, offset, length);
    jobject result = NULL;
    if (data != NULL) {
        unsigned char h[32], *plain = malloc(length);
        if (aes(0, (unsigned char *) k, (unsigned char *) v, data, length, plain)) {
            sha256(plain + 32, length - 32, NULL, 0, h);
            if (memcmp(h, plain, 32) == 0) result = wrap(env, plain + 32, length - 32);
            else fail(env, "Unauthorized payload hash mismatch");
        } else {
            fail(env, "Decryption failed");
        }
        free(plain);
        free(data);
    }
    (*env)->ReleaseByteArrayElements(env, key, k, JNI_ABORT);
    (*env)->ReleaseByteArrayElements(env, iv, v, JNI_ABORT);
    return result;
}

JNIEXPORT jobject FN(encryptPayload)(JNIEnv *env, jclass cls, jbyteArray key, jobject buffer, jint offset, jint length) {
    jbyte *k = get_key(env, key, 120);
    if (k == NULL) return NULL;
    unsigned char *data = read_buffer(env, buffer, offset, length);
    jobject result = NULL;
    if (data != NULL) {
        int padLen = 16 - length % 16, total = length + padLen;
        unsigned char aesKey[32], aesIv[16], *inner = malloc(total), *out = malloc(16 + total);
        memcpy(inner, data, length);
        RAND_bytes(inner + length, padLen - 1);
        inner[total - 1] = (unsigned char) padLen;
        message_key((unsigned char *) k, inner, total, out);
        derive((unsigned char *) k, out, aesKey, aesIv);
        if (aes(1, aesKey, aesIv, inner, total, out + 16)) result = wrap(env, out, 16 + total);
        else fail(env, "Encryption failed");
        free(inner);
        free(out);
        free(data);
    }
    (*env)->ReleaseByteArrayElements(env, key, k, JNI_ABORT);
    return result;
}

JNIEXPORT jobject FN(decryptPayload)(JNIEnv *env, jclass cls, jbyteArray key, jobject buffer, jint offset, jint length) {
    if (length < 32 || length % 16 != 0) {
        fail(env, "Wrong payload length");
        return NULL;
    }
    jbyte *k = get_key(env, key, 120);
    if (k == NULL) return NULL;
    unsigned char *data = read_buffer(env, buffer, offset, length);
    jobject result = NULL;
    if (data != NULL) {
        int total = length - 16;
        unsigned char aesKey[32], aesIv[16], msgKey[16], *inner = malloc(total);
        derive((unsigned char *) k, data, aesKey, aesIv);
        if (!aes(0, aesKey, aesIv, data + 16, total, inner)) {
            fail(env, "Decryption failed");
        } else {
            message_key((unsigned char *) k, inner, total, msgKey);
            int padLen = inner[total - 1];
            if (memcmp(msgKey, data, 16) != 0) fail(env, "Message key mismatch");
            else if (padLen < 1 || padLen > total) fail(env, "Wrong padding");
            else result = wrap(env, inner, total - padLen);
        }
        free(inner);
        free(data);
    }
    (*env)->ReleaseByteArrayElements(env, key, k, JNI_ABORT);
    return result;
}
