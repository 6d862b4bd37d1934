package com.core;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;

/**
 * 字节转换工具类，供OTPcore使用.
 */
public class ByteConvertUtils {

    /**
     * 取数值低32位转为4字节
     *
     * @param value        数值
     * @param littleEndian true:低字节在前，false:高字节在前
     * @return 4字节数组
     */
    public static byte[] intToBytes(long value, boolean littleEndian) {
        return Arrays.copyOfRange(longToBytes(value, littleEndian), littleEndian ? 0 : 4, littleEndian ? 4 : 8);
    }

    /**
     * 数值转为8字节
     *
     * @param value        数值
     * @param littleEndian true:低字节在前，false:高字节在前
     * @return 8字节数组
     */
    public static byte[] longToBytes(long value, boolean littleEndian) {
        byte[] bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            bytes[littleEndian ? i : 7 - i] = (byte) (value >>> (8 * i));
        }
        return bytes;
    }

    /**
     * 格式化动态口令
     *
     * @param hash   SM3摘要
     * @param code   已按位数取模的口令
     * @param digits 口令位数
     * @return 左补0至digits位的口令
     */
    public static String formatCode(byte[] hash, String code, int digits) {
        return StringUtils.leftPad(code, digits, '0');
    }
}
