/*
 * Checks Sm4Cipher key generation, block encryption against the standard vector, hex round trips,
 * decrypt verification, and the fallback when the key is unusable.
 */
package com.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.apache.commons.codec.binary.Hex;
import org.junit.Test;

public class Sm4CipherTest {

    private static final String KEY = "0123456789abcdeffedcba9876543210";

    @Test
    public void generatesKeys() throws Exception {
        // Hex keys are 32 upper-case characters, and two calls giving different keys shows that
        // keys are random.
        assertTrue(Sm4Cipher.generateKeyHex().matches("[0-9A-F]{32}"));
        assertEquals(16, Sm4Cipher.generateKey(128).length);
        assertNotEquals(Sm4Cipher.generateKeyHex(), Sm4Cipher.generateKeyHex());
    }

    @Test
    public void encryptsWithSm4() throws Exception {
        // GB/T 32907 标准示例：明文与密钥相同
        byte[] key = Hex.decodeHex(KEY);
        byte[] cipher = Sm4Cipher.encryptBlock(key, key);
        // A 16-byte input gives 32 bytes, so a whole padding block is appended when the input
        // fills its blocks. Only the first block is compared with the vector.
        assertEquals(32, cipher.length);
        assertEquals("681edf34d206965e86b3e94f536e4246", Hex.encodeHexString(Arrays.copyOf(cipher, 16)));
        // encryptToHex encodes the UTF-8 bytes and emits lower-case hex, matching commons-codec's
        // encoding.
        assertEquals(Hex.encodeHexString(Sm4Cipher.encryptBlock(key, "国密".getBytes("UTF-8"))),
                Sm4Cipher.encryptToHex(KEY, "国密"));
    }

    @Test
    public void decryptsWhatWasEncrypted() throws Exception {
        String hex = Sm4Cipher.encryptToHex(KEY, "国密 SM4 text");
        // Decryption accepts the hex key in upper case.
        assertEquals("国密 SM4 text", Sm4Cipher.decryptFromHex(KEY.toUpperCase(), hex));
        byte[] key = Hex.decodeHex(KEY);
        assertArrayEquals(key, Sm4Cipher.decryptBlock(key, Sm4Cipher.encryptBlock(key, key)));
    }

    @Test
    public void verifiesDecryption() throws Exception {
        String hex = Sm4Cipher.encryptToHex(KEY, "hello");
        assertTrue(Sm4Cipher.verifyDecrypt(KEY, hex, "hello"));
        assertFalse(Sm4Cipher.verifyDecrypt(KEY, hex, "hellO"));
    }

    @Test
    public void encryptGivesTextBackOnBadKey() {
        // A four-character key makes encryptToHex return the plaintext unchanged instead of
        // throwing.
        assertEquals("hello", Sm4Cipher.encryptToHex("0123", "hello"));
    }
}
