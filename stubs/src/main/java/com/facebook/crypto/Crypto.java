// Stand-in for Conceal's Crypto (com.facebook.crypto.Crypto), whose served cipher needs the Android-only libconcealjni:
// the same calls over javax.crypto AES-GCM, with the key and IV from the KeyChain and the entity as associated data.
package com.facebook.crypto;

import com.facebook.crypto.exception.CryptoInitializationException;
import com.facebook.crypto.exception.KeyChainException;
import com.facebook.crypto.keychain.KeyChain;
import com.facebook.crypto.util.NativeCryptoLibrary;

import org.apache.commons.io.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {
    private static final byte VERSION = 1;

    private final KeyChain keyChain;
    private final CryptoConfig config;

    /**
     * The native library argument is ignored here, whereas Conceal's Crypto uses it to make sure
     * its native code is loaded before any ciphering.
     */
    public Crypto(KeyChain keyChain, NativeCryptoLibrary nativeCryptoLibrary, CryptoConfig config) {
        this.keyChain = keyChain;
        this.config = config;
    }

    public OutputStream getCipherOutputStream(OutputStream cipherStream, Entity entity)
            throws IOException, CryptoInitializationException, KeyChainException {
        byte[] iv = keyChain.getNewIV();
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE, iv, entity);
        cipherStream.write(VERSION);
        cipherStream.write(config.cipherId);
        cipherStream.write(iv);
        return new CipherOutputStream(cipherStream, cipher);
    }

    public InputStream getCipherInputStream(InputStream cipherStream, Entity entity)
            throws IOException, CryptoInitializationException, KeyChainException {
        DataInputStream header = new DataInputStream(cipherStream);
        byte version = header.readByte();
        byte cipherId = header.readByte();
        if (version != VERSION || cipherId != config.cipherId) {
            throw new IOException("Unexpected crypto header: version " + version + ", cipher " + cipherId);
        }
        byte[] iv = new byte[config.ivLength];
        header.readFully(iv);
        return new CipherInputStream(cipherStream, cipher(Cipher.DECRYPT_MODE, iv, entity));
    }

    public byte[] encrypt(byte[] plainTextBytes, Entity entity)
            throws KeyChainException, CryptoInitializationException, IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (OutputStream out = getCipherOutputStream(bytes, entity)) {
            out.write(plainTextBytes);
        }
        return bytes.toByteArray();
    }

    public byte[] decrypt(byte[] cipherTextBytes, Entity entity)
            throws KeyChainException, CryptoInitializationException, IOException {
        try (InputStream in = getCipherInputStream(new ByteArrayInputStream(cipherTextBytes), entity)) {
            return IOUtils.toByteArray(in);
        }
    }

    /**
     * Builds a new JCE AES-GCM cipher for each stream, where Conceal uses its native GCM cipher.
     * Any failure to get or initialise it becomes a CryptoInitializationException.
     */
    private Cipher cipher(int mode, byte[] iv, Entity entity) throws CryptoInitializationException, KeyChainException {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(mode, new SecretKeySpec(keyChain.getCipherKey(), "AES"), new GCMParameterSpec(config.tagLength * 8, iv));
            cipher.updateAAD(entity.getBytes());
            return cipher;
        } catch (GeneralSecurityException e) {
            throw new CryptoInitializationException(e);
        }
    }
}
