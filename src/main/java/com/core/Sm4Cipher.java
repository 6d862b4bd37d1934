package com.core;

import java.security.Key;
import java.security.SecureRandom;
import java.security.Security;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.pqc.math.linearalgebra.ByteUtils;

/**
 * 国密sm4加密工具类,基于bouncycastle实现.
 * <p>
 * 使用SM4/ECB/PKCS5Padding，加密密钥和解密密钥相同，密钥与密文均以16进制字符串表示。
 * </p>
 * 在使用BC的Cipher之前要把提供者放到JCE中：
 * Security.addProvider(new BouncyCastleProvider());
 */
public class Sm4Cipher {

    // 字符集UTF-8
    private static final String charsetName = "UTF-8";

    // 算法名称
    public static final String ALGORITHM_NAME = "SM4";

    // 算法名称/加密模式/填充方式
    public static final String TRANSFORMATION = "SM4/ECB/PKCS5Padding";

    /**
     * 秘钥位数
     */
    public static final int KEY_BITS = 128;

    public static final String defaultKey = "SM4_DEFAULT_KEY_PLACEHOLDER";//默认密钥

    static {
        // 向系统注册BouncyCastle提供者
        Security.addProvider(new BouncyCastleProvider());
    }

    /**
     * 生成128位密钥
     *
     * @return 密钥16进制（大写）
     * @throws Exception
     */
    public static String generateKeyHex() throws Exception {
        byte[] key = generateKey(KEY_BITS);
        return new String(Hex.encodeHex(key, false));
    }

    /**
     * 生成密钥
     *
     * @param keySize 秘钥大小
     * @return 密钥
     * @throws Exception
     */

    public static byte[] generateKey(int keySize) throws Exception {
        KeyGenerator kg = KeyGenerator.getInstance(ALGORITHM_NAME, BouncyCastleProvider.PROVIDER_NAME);
        kg.init(keySize, new SecureRandom());
        return kg.generateKey().getEncoded();
    }

    private static Cipher generateEcbCipher(String algorithmName, int mode, byte[] key)
            throws Exception {
        Cipher cipher = Cipher.getInstance(algorithmName, new BouncyCastleProvider());
        Key sm4Key = new SecretKeySpec(key, ALGORITHM_NAME);
        cipher.init(mode, sm4Key);
        return cipher;
    }

    /**
     * 加密
     *
     * @param hexKey  密钥16进制
     * @param content 原始待加密内容
     * @return 加密后密文16进制，失败时返回原内容
     */
    public static String encryptToHex(String hexKey, String content) {
        try {
            // Cipher存放密钥的byte数组
            byte[] keyData = ByteUtils.fromHexString(hexKey);
            return ByteUtils.toHexString(encryptBlock(keyData, content.getBytes(charsetName)));
        } catch (Exception e) {
            return content;
        }
    }

    /**
     * 基于sm4的Ecb加密算法加密(对称加密)
     * <p>
     * SM4/ECB/PKCS5Padding算法实现加密
     * </p>
     *
     * @param key   加密私钥(128位)
     * @param input byte[] 原始待加密内容
     * @return byte[] 加密后的内容
     * @throws Exception
     * @explain ECB模式(电子密码本模式: Electronic codebook)
     */
    public static byte[] encryptBlock(byte[] key, byte[] input) throws Exception {
        // 生成ECB暗号
        Cipher cipher = generateEcbCipher(TRANSFORMATION, Cipher.ENCRYPT_MODE, key);

        //利用生成的key进行加密
        return cipher.doFinal(input);
    }

    /**
     * 解密
     *
     * @param hexKey     密钥16进制
     * @param cipherText 密文16进制
     * @return 原明文
     * @throws Exception
     */
    public static String decryptFromHex(String hexKey, String cipherText) throws Exception {
        byte[] keyData = ByteUtils.fromHexString(hexKey);
        byte[] cipherData = ByteUtils.fromHexString(cipherText);
        byte[] srcData = decryptBlock(keyData, cipherData);
        return new String(srcData, charsetName);
    }


    /**
     * 基于sm4的解密算法解密(对称加密)
     * <p>
     * 解密算法，SM4/ECB/PKCS5Padding
     * </p>
     *
     * @param key        解密私钥key(128位)
     * @param cipherText byte[] 加密后的内容
     * @return byte[] 解密后的内容
     * @throws Exception 秘钥异常
     * @explain ECB模式(电子密码本模式: Electronic codebook)
     */
    public static byte[] decryptBlock(byte[] key, byte[] cipherText) throws Exception {
        // 生成ECB暗号
        Cipher cipher = generateEcbCipher(TRANSFORMATION, Cipher.DECRYPT_MODE, key);

        return cipher.doFinal(cipherText);
    }

    /**
     * 解密校验
     *
     * @param hexKey 加密私钥(128位)
     * @param hex    要校验的16进制密文
     * @param str    原utf8字符串内容
     * @return true:校验成功
     * @throws Exception
     */
    public static boolean verifyDecrypt(String hexKey, String hex, String str) throws Exception {
        byte[] keyData, cipherData;
        keyData = ByteUtils.fromHexString(hexKey);
        cipherData = ByteUtils.fromHexString(hex);
        // 解密
        byte[] decryptData = decryptBlock(keyData, cipherData);

        if (!Arrays.equals(decryptData, str.getBytes(charsetName))) {
            return false;
        }
        return true;
    }

}
