/*
 * Pins ExtStringUtils behaviour with JUnit 4: null and emptiness checks, null-safe trimming,
 * slicing where negative indices count from the end, case conversion, and case-insensitive
 * matching.
 */
package com.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class ExtStringUtilsTest {

    @Test
    public void checksNullAndEmptiness() {
        assertTrue(ExtStringUtils.isEmptyCollection(null));
        assertTrue(ExtStringUtils.isNotEmptyCollection(Arrays.asList("a")));
        assertTrue(ExtStringUtils.isEmptyArray(new Object[0]));
        assertTrue(ExtStringUtils.isNotEmptyArray(new Object[]{1}));
        assertTrue(ExtStringUtils.isEmptyMap(Collections.emptyMap()));
        assertTrue(ExtStringUtils.isNotEmptyMap(Collections.singletonMap("k", "v")));
        assertTrue(ExtStringUtils.isBlankText(" \t"));
        assertTrue(ExtStringUtils.isNotBlankText(" a "));
        assertTrue(ExtStringUtils.isNull(null));
        // Primitive arrays count as arrays too, while a String does not.
        assertTrue(ExtStringUtils.isArrayValue(new int[0]));
        assertFalse(ExtStringUtils.isArrayValue("abc"));
        assertEquals("d", ExtStringUtils.defaultIfNull(null, "d"));
        // The Object cast makes the generic cast infer String from the assignment target.
        String s = ExtStringUtils.cast((Object) "x");
        assertEquals("x", s);
    }

    @Test
    public void trimsAndSlicesWithNegativeIndices() {
        assertEquals("", ExtStringUtils.trimNullSafe(null));
        assertEquals("ab", ExtStringUtils.trimNullSafe(" ab "));
        // A negative start counts from the end, so -3 on six characters starts at index 3.
        assertEquals("def", ExtStringUtils.sliceFrom("abcdef", -3));
        // A start before the beginning clamps to 0, and one past the end gives an empty string
        // rather than an exception.
        assertEquals("abcdef", ExtStringUtils.sliceFrom("abcdef", -10));
        assertEquals("", ExtStringUtils.sliceFrom("abcdef", 7));
        // The end is exclusive and resolved like the start, so -2 becomes 4, giving indices 1 to
        // 3.
        assertEquals("bcd", ExtStringUtils.sliceRange("abcdef", 1, -2));
        assertEquals("ab", ExtStringUtils.sliceRange("abcdef", -10, 2));
        assertEquals("ef", ExtStringUtils.sliceRange("abcdef", -2, 99));
        // The indices -1 and -3 resolve to 5 and 3, and a start beyond the end yields an empty
        // string.
        assertEquals("", ExtStringUtils.sliceRange("abcdef", -1, -3));
        assertEquals("", ExtStringUtils.sliceRange(null, 0, 1));
    }

    @Test
    public void convertsCase() {
        assertEquals("name_key", ExtStringUtils.toSnakeCase("nameKey"));
        // A run of capitals splits before its last capital, so NAMEKey becomes NAME plus Key, both
        // lower-cased.
        assertEquals("name_key", ExtStringUtils.toSnakeCase("NAMEKey"));
        assertEquals("name", ExtStringUtils.toSnakeCase("NAME"));
        // Both snake and camel input are accepted, and each word is re-capitalised regardless of
        // its original case.
        assertEquals("NameKey", ExtStringUtils.toPascalCase("name_KEY"));
        assertEquals("NameKey", ExtStringUtils.toPascalCase("nameKey"));
        assertEquals("nameKeyId", ExtStringUtils.snakeToCamel("NAME_KEY_ID"));
    }

    @Test
    public void matchesIgnoringCase() {
        // The padded upper-case candidate still matches, so surrounding whitespace is ignored as
        // well as case.
        assertTrue(ExtStringUtils.matchesAnyIgnoreCase("get", "post", " GET "));
        // With no matching candidate, a null one included, the result is false.
        assertFalse(ExtStringUtils.matchesAnyIgnoreCase("get", "post", null));
        assertTrue(ExtStringUtils.equalsAfterLowerCase("AbC", "aBc"));
        assertTrue(ExtStringUtils.isSameIgnoreCase("AbC", "abc"));
        // Both sides are lower-cased before the search, so OWO is found across the word boundary
        // in helloworld.
        assertTrue(ExtStringUtils.containsLowerCase("HelloWorld", "OWO"));
        assertFalse(ExtStringUtils.containsLowerCase("Hello", "xyz"));
    }
}
