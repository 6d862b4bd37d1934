/*
 * Derives a numeric one-time password by hashing a hex key with a time-step counter, an optional
 * version word and challenge bytes under SM3, and reads those inputs from a fixed-layout QR
 * string. SM3_DPasswd checks lengths, builds a zero-padded message, digests it and folds the
 * 32-byte hash into one 32-bit word through each_compress before cutting it to the requested
 * digits. The private byte-order helpers make that folding give the same word on big- and
 * little-endian hosts. decryptQR, unlike calOTP, decrypts the seed and an optional app code with
 * Sm4Cipher, using the challenge as key.
 */
package com.core;

import java.math.BigInteger;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.crypto.digests.SM3Digest;

public class OTPcore {

    private int failCode = -1;//失败码
    private int nullBufferCode = -2;

    private boolean isBigEndian() {
        return ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
    }

    private boolean isLittleEndian() {
        return !(isBigEndian());
    }

    /**
     * Swaps the four low bytes and drops higher bits: 0x11223344 becomes 0x44332211.
     */
    private long reverseInt(long nValue) {
        long nTmp = nValue & 0x00000000ffffffffL;
        return (((nTmp << 24) & 0xff000000L)
                | ((nTmp << 8) & 0x00ff0000L)
                | ((nTmp >> 8) & 0x0000ff00L)
                | ((nTmp >> 24) & 0x000000ffL));
    }

    /**
     * Reverses all eight bytes, so 0x0102030405060708 becomes 0x0807060504030201; sign extension
     * from the int casts does no harm since reverseInt masks to 32 bits.
     */
    private long SwapEndianQword(long qValue) {
        long[] Tmp = new long[3];

        Tmp[2] = (int) qValue;
        Tmp[1] = (int) (qValue >> 32);

        Tmp[0] = reverseInt(Tmp[2]);
        Tmp[1] = reverseInt(Tmp[1]);

        return (Tmp[0] << 32) | Tmp[1];
    }

    /**
     * On little-endian hosts the shifted byte is swapped back, so four calls build the word
     * byte-swapped, a form that sum and the final reverseInt undo.
     */
    private long byte2long(byte b, int i) {
        if (isBigEndian()) {
            return (long) (b & 0xff) << (i % 32);
        }
        return reverseInt((long) (b & 0xff) << (i % 32));
    }

    private long sum(long a, long b) {

        if (isBigEndian()) {
            return (a + b) & 0xffffffffL;
        }
        return reverseInt((reverseInt(a) + reverseInt(b)));
    }

    /**
     * Returns the sum modulo 2^32 of the digest's eight big-endian words, held byte-swapped on
     * little-endian hosts, or -1 when src_len is not HashLen or dest has under four bytes. Eight
     * words of 0x00000001 sum to 8, which a little-endian host carries as 0x08000000 until the
     * caller reverses it.
     */
    private long each_compress(byte[] src, int src_len, byte[] dest, int dest_len) {
        if (src_len != HashLen || dest_len < 4) {
            return -1;
        }

        fillBytes(dest, (byte) 0, dest_len);

        long l1 = byte2long(src[0], 24) | byte2long(src[1], 16) | byte2long(src[2], 8) | byte2long(src[3], 0);
        long l2 = byte2long(src[4], 24) | byte2long(src[5], 16) | byte2long(src[6], 8) | byte2long(src[7], 0);
        long l3 = byte2long(src[8], 24) | byte2long(src[9], 16) | byte2long(src[10], 8) | byte2long(src[11], 0);
        long l4 = byte2long(src[12], 24) | byte2long(src[13], 16) | byte2long(src[14], 8) | byte2long(src[15], 0);
        long l5 = byte2long(src[16], 24) | byte2long(src[17], 16) | byte2long(src[18], 8) | byte2long(src[19], 0);
        long l6 = byte2long(src[20], 24) | byte2long(src[21], 16) | byte2long(src[22], 8) | byte2long(src[23], 0);
        long l7 = byte2long(src[24], 24) | byte2long(src[25], 16) | byte2long(src[26], 8) | byte2long(src[27], 0);
        long l8 = byte2long(src[28], 24) | byte2long(src[29], 16) | byte2long(src[30], 8) | byte2long(src[31], 0);

        l1 = sum(l1, l2);
        l1 = sum(l1, l3);
        l1 = sum(l1, l4);
        l1 = sum(l1, l5);
        l1 = sum(l1, l6);
        l1 = sum(l1, l7);
        l1 = sum(l1, l8);

        System.arraycopy(ByteConvertUtils.intToBytes(l1, isLittleEndian()), 0, dest, 0, 4);

        return l1;
    }

    private void fillBytes(byte[] pbToFill, byte bPadding, int iFillLen) {
        int i;
        for (i = 0; i < iFillLen; i++) {
            pbToFill[i] = bPadding;
        }
    }

    private int iMinKeyLen = 16;
    private int MinExtrDataLen = 4;
    private int iMaxDigits = 10;
    private int HashLen = 32;

    public String SM3_DPasswd(String strKey, long lMovingFactor, long lTimeInterval, long lExternVer, String strExternData, int iDigits) {
        byte[] pbKey = hexToBytes(strKey);
        int KeyLen = pbKey.length;
        byte[] byteVerifyChallenge = strExternData.getBytes();


        // Needs at least 16 key bytes, at most 10 digits and at least 4 challenge bytes; otherwise
        // returns "-1".
        if (pbKey == null
                || (lMovingFactor == 0 && lExternVer == 0 && byteVerifyChallenge == null)
                || (KeyLen < iMinKeyLen)
                || (iDigits > iMaxDigits)
                || (byteVerifyChallenge != null && byteVerifyChallenge.length < MinExtrDataLen)) {
            return failCode + "";
        }

        // Turns milliseconds into a step count: 95000 over an interval of 30000 gives 3.
        if ((lMovingFactor != 0) && (0 != lMovingFactor) && (0 != lTimeInterval)) {
            lMovingFactor /= lTimeInterval;
        }


        if (!isBigEndian()) {
            if (0 != lMovingFactor) {
                lMovingFactor = SwapEndianQword(lMovingFactor);
            }
            if (0 != lExternVer) {
                lExternVer = reverseInt(lExternVer);
            }
        }


        byte[] byteSM3Hash32 = new byte[HashLen];
        int i4DynCodeLen = 4;
        byte[] pbDymBinCode = new byte[i4DynCodeLen];

        // Factor and version take space only when non-zero; the parts total is raised to at least
        // 16 before the key length is added, and unused bytes stay zero. A 16-byte key with both
        // numbers and a 32-byte challenge gives 60 bytes; with neither and a 4-byte challenge, 32
        // bytes ending in 12 zeros.
        int tempLen = (lMovingFactor != 0 ? 8 : 0) + (lExternVer != 0 ? 4 : 0) + (byteVerifyChallenge != null ? byteVerifyChallenge.length : 0);
        if (tempLen < 16) {
            tempLen = 16;
        }
        tempLen = tempLen + KeyLen;


        byte[] byteMessage = new byte[tempLen];

        if (byteMessage == null) {

            return nullBufferCode + "";
        }

        fillBytes(byteMessage, (byte) 0, byteMessage.length);


        System.arraycopy(pbKey, 0, byteMessage, 0, KeyLen);
        int curPos = KeyLen;
        if (lMovingFactor != 0) {
            System.arraycopy(ByteConvertUtils.longToBytes(lMovingFactor, isLittleEndian()), 0, byteMessage, curPos, 8);
            curPos += 8;
        }
        if (lExternVer != 0) {
            System.arraycopy(ByteConvertUtils.intToBytes(lExternVer, isLittleEndian()), 0, byteMessage, curPos, 4);
            curPos += 4;
        }
        if (byteVerifyChallenge != null) {
            System.arraycopy(byteVerifyChallenge, 0, byteMessage, curPos, byteVerifyChallenge.length);
        }

        SM3Digest sm3Digest = new SM3Digest();
        sm3Digest.update(byteMessage, 0, byteMessage.length);
        sm3Digest.doFinal(byteSM3Hash32, 0);
        long dwTmp = each_compress(byteSM3Hash32, HashLen, pbDymBinCode, i4DynCodeLen);

        long dwOtp = dwTmp;
        if (!isBigEndian()) {
            dwOtp = reverseInt(dwTmp);
        }

        // Keeps the low iDigits decimal digits: 3141592653 with 6 digits gives 592653.
        dwOtp = dwOtp % (long) Math.pow(10.0, iDigits);
        return ByteConvertUtils.formatCode(byteSM3Hash32, dwOtp + "", iDigits);
    }


    /**
     * The "10" prefix keeps leading zero bytes and stops a sign byte being added; the 0x10 byte is
     * then dropped. For even-length hex, "00ff" parses as 0x1000ff and yields 00 ff.
     */
    private static byte[] hexToBytes(String hex) {
        BigInteger bi = new BigInteger("10" + hex, 16);
        byte[] temp = bi.toByteArray();
        byte[] target = new byte[temp.length - 1];
        for (int i = 0; i < target.length; i++) {
            target[i] = temp[i + 1];
        }
        return target;
    }

    public static String calOTP(String strQRCode) {
        // Fixed offsets: seed 0-31, digit count 32, challenge 33-64, version 65-68, interval from
        // 101 when an encrypted app code sits at 69-100, else from 69. At exactly 101 characters
        // interval stays empty and Integer.parseInt throws NumberFormatException.
        int length = strQRCode.length();
        String seed = strQRCode.substring(0, 32);
        String stressCnt = strQRCode.substring(32, 33);
        String challenge = strQRCode.substring(33, 65);
        String extra = strQRCode.substring(65, 69);
        String interval = "";
        try {
            if (length > 101) {
                interval = strQRCode.substring(101, length);
            } else if (length < 101) {
                interval = strQRCode.substring(69, length);
            }
        } catch (Exception e) {

        }
        // Interval seconds become milliseconds for the step, and the 32-character challenge's
        // bytes serve as extern data.
        return new OTPcore().SM3_DPasswd(seed, System.currentTimeMillis(), Integer.parseInt(interval) * 1000, Integer.parseInt(extra), challenge, Integer.parseInt(stressCnt));
    }

    //二维码格式： seed(32) + stressCnt(1) + challenge(32) + extra(4) + [appCode密文(32)] + interval
    public static Map decryptQR(String strQRCode) {
        Map result = new HashMap();
        result.put("msg", "解析完成");
        result.put("code", "0");
        int length = strQRCode.length();
        // These substrings sit outside the try, so input under 69 characters throws
        // StringIndexOutOfBoundsException rather than returning code 1.
        String seed = strQRCode.substring(0, 32);
        String stressCnt = strQRCode.substring(32, 33);
        String challenge = strQRCode.substring(33, 65);
        String extra = strQRCode.substring(65, 69);
        String interval = "";
        String appCode = "";
        try {
            if (length > 101) {
                String appCodeEnc = strQRCode.substring(69, 101);
                interval = strQRCode.substring(101, length);
                appCode = Sm4Cipher.decryptFromHex(challenge, appCodeEnc);
            } else if (length < 101) {
                interval = strQRCode.substring(69, length);
            }
            // isNumeric rejects an empty string, so 101-character input, which leaves interval
            // empty, ends with code 1 and no interval entry.
            if (!StringUtils.isNumeric(stressCnt) || !StringUtils.isNumeric(extra) || !StringUtils.isNumeric(interval)) {
                throw new Exception("数字异常");
            }
            result.put("appCode", appCode);
            result.put("token", Sm4Cipher.decryptFromHex(challenge, seed));
        } catch (Exception e) {
            result.put("errorlog", e.toString());
            result.put("msg", "二维码有误，解析异常");
            result.put("code", "1");
            return result;
        }

        result.put("interval", interval);
        return result;
    }

    /**
     * Prints the map decryptQR builds for a sample code.
     */
    public static void main(String[] args) {

        String str = "CE99F7B8F6C299A3157DB1458C9BA8426745839E818E3DB87508640594443F4BD1234679855703F6F54970DBB94A6CE01833160";

        System.out.println(decryptQR(str));
    }
}
