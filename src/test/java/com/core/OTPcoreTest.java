/*
 * Checks OTPcore's SM3 password routine against a fixed value, its parameter validation and its
 * digit-length behaviour. It also checks the QR helpers: calOTP against a direct SM3_DPasswd call,
 * and decryptQR on a sample, on built payloads with and without an app code, and on malformed
 * ones. Invalid input comes back as a return value, either the string -1 or a map with code 1, not
 * as an exception.
 */
package com.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;

import org.junit.Test;

public class OTPcoreTest {

    private static final String KEY = "00112233445566778899AABBCCDDEEFF";
    private static final String CHALLENGE = "0123456789ABCDEF0123456789ABCDEF";
    private static final String SAMPLE = "CE99F7B8F6C299A3157DB1458C9BA8426745839E818E3DB87508640594443F4BD1234679855703F6F54970DBB94A6CE01833160";

    @Test
    public void sm3DynamicPasswordMatchesCheckValue() {
        // This is a known value for a fixed key, time, 60-second step, counter and challenge. The
        // leading zero shows that the result is padded to the full digit count.
        assertEquals("090658", new OTPcore().SM3_DPasswd(KEY, 1700000000000L, 60000, 1234, CHALLENGE, 6));
    }

    @Test
    public void tenDigitPasswordIsReducedByTenToTheTen() {
        // 计数1时各字之和超过2^31
        OTPcore otp = new OTPcore();
        String ten = otp.SM3_DPasswd(KEY, 1700000000000L, 60000, 1, CHALLENGE, 10);
        assertEquals(10, ten.length());
        // Both lengths reduce the same value by a power of ten, so the six-digit code must be the
        // last six digits of the ten-digit one. This fails if the large sum is truncated.
        assertTrue(ten.endsWith(otp.SM3_DPasswd(KEY, 1700000000000L, 60000, 1, CHALLENGE, 6)));
    }

    @Test
    public void sm3DynamicPasswordRejectsBadParameters() {
        OTPcore otp = new OTPcore();
        // A 30-character key, eleven digits, or a three-character challenge each return the string
        // -1.
        assertEquals("-1", otp.SM3_DPasswd("00112233445566778899AABBCCDDEE", 1700000000000L, 60000, 1234, CHALLENGE, 6));
        assertEquals("-1", otp.SM3_DPasswd(KEY, 1700000000000L, 60000, 1234, CHALLENGE, 11));
        assertEquals("-1", otp.SM3_DPasswd(KEY, 1700000000000L, 60000, 1234, "ABC", 6));
    }

    @Test
    public void calOTPGivesCurrentPasswordOfQRCode() {
        String seed = Sm4Cipher.encryptToHex(CHALLENGE, "002040000000001");
        // The payload follows the QR layout. The digit 8 sets the code length, 0042 is used as
        // counter 42, and the trailing 30 becomes a 30000 ms step, as the reference calls below
        // show. The seed is passed to SM3_DPasswd still encrypted.
        String qr = seed + "8" + CHALLENGE + "0042" + "30";
        // Reading the clock before and after lets the check pass even if calOTP runs across a step
        // boundary.
        long before = System.currentTimeMillis();
        String code = OTPcore.calOTP(qr);
        long after = System.currentTimeMillis();
        assertEquals(8, code.length());
        OTPcore otp = new OTPcore();
        assertTrue(code.equals(otp.SM3_DPasswd(seed, before, 30000, 42, CHALLENGE, 8))
                || code.equals(otp.SM3_DPasswd(seed, after, 30000, 42, CHALLENGE, 8)));
    }

    @Test
    public void decryptQRDecodesSample() {
        Map result = OTPcore.decryptQR(SAMPLE);
        assertEquals("0", result.get("code"));
        assertEquals("002040000000001", result.get("token"));
        assertEquals("222221", result.get("appCode"));
        assertEquals("60", result.get("interval"));
    }

    @Test
    public void decryptQRDecodesBuiltCodeWithoutAppCode() {
        String seed = Sm4Cipher.encryptToHex(CHALLENGE, "token-1");
        // Without the 32-character app-code segment, appCode comes back empty and the trailing
        // digits are read as the interval.
        Map plain = OTPcore.decryptQR(seed + "6" + CHALLENGE + "1234" + "45");
        assertEquals("0", plain.get("code"));
        assertEquals("token-1", plain.get("token"));
        assertEquals("", plain.get("appCode"));
        assertEquals("45", plain.get("interval"));
    }

    @Test
    public void decryptQRReportsBadCode() {
        String seed = Sm4Cipher.encryptToHex(CHALLENGE, "token-1");
        // A non-digit in the four-character field makes parsing fail with code 1 and a fixed
        // message.
        Map notNumeric = OTPcore.decryptQR(seed + "6" + CHALLENGE + "12X4" + "60");
        assertEquals("1", notNumeric.get("code"));
        assertEquals("二维码有误，解析异常", notNumeric.get("msg"));
        assertTrue(((String) notNumeric.get("errorlog")).contains("数字异常"));
        String otherKey = "FFEEDDCCBBAA99887766554433221100";
        // A challenge other than the one that encrypted the seed also yields code 1, with an error
        // log.
        Map wrongKey = OTPcore.decryptQR(seed + "6" + otherKey + "1234" + "60");
        assertEquals("1", wrongKey.get("code"));
        assertTrue(wrongKey.containsKey("errorlog"));
    }

    @Test
    public void mainShowsDecodedSample() {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // main prints to standard output, so its output is captured here, and the finally block
        // restores the stream even if main throws.
        System.setOut(new PrintStream(buffer));
        try {
            OTPcore.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // The decoded map is printed in key=value form.
        assertTrue(buffer.toString().contains("token=002040000000001"));
    }
}
