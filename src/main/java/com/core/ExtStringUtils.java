/*
 * Static helpers on top of commons-lang3 StringUtils: null-tolerant emptiness checks for
 * collections, arrays, maps and text, slicing with negative indexes, and conversions among
 * camelCase, snake_case and PascalCase. The emptiness checks all rest on isNull, and each isNot*
 * method negates its partner, so changing a base check changes both. The three case-comparison
 * methods at the end call methods on s1 and need it non-null.
 */
package com.core;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class ExtStringUtils extends org.apache.commons.lang3.StringUtils {
    private static final String EMPTY = "";
    private static final char UNDERSCORE = '_';

    public static <T> T defaultIfNull(final T t, final T defaultValue) {
        return t != null ? t : defaultValue;
    }

    public static boolean isEmptyCollection(Collection<?> collection) {
        return isNull(collection) || collection.isEmpty();
    }

    public static boolean isNotEmptyCollection(Collection<?> collection) {
        return !isEmptyCollection(collection);
    }

    public static boolean isEmptyArray(Object[] obj) {
        return isNull(obj) || 0 == obj.length;
    }

    public static boolean isNotEmptyArray(Object[] obj) {
        return !isEmptyArray(obj);
    }

    public static boolean isEmptyMap(Map<?, ?> map) {
        return isNull(map) || map.isEmpty();
    }

    public static boolean isNotEmptyMap(Map<?, ?> map) {
        return !isEmptyMap(map);
    }

    /**
     * Blank means null or nothing left after trim(), which strips only characters up to U+0020, so
     * a non-breaking space keeps text non-blank.
     */
    public static boolean isBlankText(String s) {
        return isNull(s) || EMPTY.equals(s.trim());
    }

    public static boolean isNotBlankText(String s) {
        return !isBlankText(s);
    }

    public static boolean isNull(Object obj) {
        return null == obj;
    }

    public static boolean isNotNull(Object obj) {
        return !isNull(obj);
    }

    public static boolean isArrayValue(Object value) {
        return isNotNull(value) && value.getClass().isArray();
    }

    public static String trimNullSafe(String str) {
        return null == str ? EMPTY : str.trim();
    }

    /**
     * Negative idx counts from the end: for "hello", -2 becomes 3 giving "lo", -10 becomes -5 and
     * is clamped to 0, and 6 is past the end and gives the empty result.
     */
    public static String sliceFrom(String str, int idx) {
        if (null == str) {
            return StringUtils.EMPTY;
        }
        // 处理负索引
        if (idx < 0) {
            idx += str.length();
        }
        // 边界检查
        if (idx < 0) {
            idx = 0;
        }
        if (idx > str.length()) {
            return StringUtils.EMPTY;
        }
        return str.substring(idx);

    }

    /**
     * Negative bounds count from the end, and end is clamped to the length before the start > end
     * test, so out-of-range input returns empty instead of throwing: "hello" with -3, -1 gives
     * "ll"; 7, 10 becomes 7, 5 and returns empty; -10, 2 passes the test and start is clamped to
     * 0, giving "he".
     */
    public static String sliceRange(String str, int start, int end) {
        if (null == str) {
            return StringUtils.EMPTY;
        }
        if (end < 0) {
            end += str.length();
        }
        if (start < 0) {
            start += str.length();
        }
        if (end > str.length()) {
            end = str.length();
        }
        if (start > end) {
            return StringUtils.EMPTY;
        }
        if (start < 0) {
            start = 0;
        }
        if (end < 0) {
            end = 0;

        }
        return str.substring(start, end);


    }

    /**
     * Puts an underscore before an uppercase letter that follows a non-uppercase one, or before
     * the last capital of a run when a non-capital follows, then lowercases each character:
     * "nameKey" and "NAMEKey" both give "name_key", and "ABc" gives "a_bc".
     */
    public static String toSnakeCase(String camelCase) {
        if (null == camelCase) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        // 最后一个字符沿用上一轮的判断结果
        boolean nextUpper = true;
        for (int i = 0; i < camelCase.length(); i++) {
            char c = camelCase.charAt(i);
            boolean prevUpper = i > 0 && Character.isUpperCase(camelCase.charAt(i - 1));
            boolean currUpper = Character.isUpperCase(c);
            // Not refreshed at the last index, so there nextUpper tells whether the final
            // character is itself uppercase; in "NAME" the last E therefore gets no underscore.
            if (i < camelCase.length() - 1) {
                nextUpper = Character.isUpperCase(camelCase.charAt(i + 1));
            }

            // 处理连续大写：NAME → name，NAMEKey → name_key
            if (prevUpper && currUpper && !nextUpper) {
                result.append(UNDERSCORE);
            } else if (i != 0 && !prevUpper && currUpper) {
                // 处理普通驼峰：nameKey → name_key
                result.append(UNDERSCORE);
            }

            result.append(Character.toLowerCase(c));
        }
        return result.toString();
    }

    public static boolean matchesAnyIgnoreCase(String target, String... candidates) {
        if (null == target || null == candidates) {
            return false;
        }
        for (String candidate : candidates) {
            // Only candidates are trimmed; target is compared as given, so " a" does not match
            // "a".
            if (target.equalsIgnoreCase(trimNullSafe(candidate))) {
                return true;
            }
        }
        return false;
    }


    /**
     * Without an underscore only the first character is uppercased: "fooBar" gives "FooBar".
     * Otherwise each part is capitalized with its tail lowercased and empty parts are skipped:
     * "_user__ID" gives "UserId".
     */
    public static String toPascalCase(String snakeCase) {
        StringBuilder result = new StringBuilder();
        if (null == snakeCase || snakeCase.isEmpty()) {
            return StringUtils.EMPTY;
        }
        if (!snakeCase.contains(UNDERSCORE + StringUtils.EMPTY)) {
            return snakeCase.substring(0, 1).toUpperCase() + snakeCase.substring(1);
        }
        String[] parts = snakeCase.split(UNDERSCORE + StringUtils.EMPTY);
        for (String part : parts) {
            if (part.isEmpty()) {
                continue;
            }
            result.append(part.substring(0, 1).toUpperCase());
            result.append(part.substring(1).toLowerCase());
        }
        return result.toString();
    }

    /**
     * Lowercases everything first and leaves the first letter lower: "USER_NAME" gives "userName",
     * "fooBar" gives "foobar", and a trailing underscore is dropped.
     */
    public static String snakeToCamel(String str) {
        if (str == null) return null;
        str = str.toLowerCase();
        StringBuilder sb = new StringBuilder(str.length());
        boolean upperCase = false;
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c == UNDERSCORE) {
                upperCase = true;
            } else if (upperCase) {
                sb.append(Character.toUpperCase(c));
                upperCase = false;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * T is erased, so a wrong type passes here and raises ClassCastException where the caller uses
     * the result as its concrete type.
     */
    public static <T> T cast(Object object) {
        return (T) object;
    }

    public static boolean equalsAfterLowerCase(String s1, String s2) {
        return s1.toLowerCase().equals(s2.toLowerCase());
    }

    public static boolean isSameIgnoreCase(String s1, String s2) {
        return s1.equalsIgnoreCase(s2);
    }

    public static boolean containsLowerCase(String s1, String s2) {
        return s1.toLowerCase().contains(s2.toLowerCase());
    }
}
