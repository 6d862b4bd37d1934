/*
 * Runs the library end to end: a random SM4 key encrypts and decrypts a string, a QR payload is
 * built from encrypted pieces and then decoded and turned into a one-time password, and a
 * camel-case name is converted to snake case.
 */
import com.core.ExtStringUtils;
import com.core.OTPcore;
import com.core.Sm4Cipher;

/**
 * 示例：SM4加解密、二维码解析与动态口令、字符串转换
 */
public class Example {

    public static void main(String[] args) throws Exception {
        String key = Sm4Cipher.generateKeyHex();
        String cipherText = Sm4Cipher.encryptToHex(key, "你好, SM4");
        System.out.println("key: " + key);
        System.out.println("encrypted: " + cipherText);
        System.out.println("decrypted: " + Sm4Cipher.decryptFromHex(key, cipherText));
        System.out.println("verified: " + Sm4Cipher.verifyDecrypt(key, cipherText, "你好, SM4"));

        // 二维码格式： seed(32) + stressCnt(1) + challenge(32) + extra(4) + [appCode密文(32)] + interval
        String challenge = Sm4Cipher.generateKeyHex();
        // The same random challenge encrypts both the seed and the app code, so decryptQR can
        // recover them using the challenge it reads from inside the payload.
        String qr = Sm4Cipher.encryptToHex(challenge, "002040000000001") + "6" + challenge + "1234"
                + Sm4Cipher.encryptToHex(challenge, "222221") + "60";
        System.out.println("QR code: " + qr);
        System.out.println("decoded: " + OTPcore.decryptQR(qr));
        System.out.println("password: " + OTPcore.calOTP(qr));

        System.out.println("snake case: " + ExtStringUtils.toSnakeCase("userNameKey"));
    }
}
