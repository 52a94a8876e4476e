/*
 * Null-tolerant checks for collections, booleans and equality.
 */
package shz;

import java.util.Collection;
import java.util.Objects;

/**
 * 校验工具
 */
public final class Validator {
    private Validator() {
    }

    /**
     * 集合为null或空
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 仅Boolean.TRUE为真, null为假
     */
    public static boolean isTrue(Boolean b) {
        return Boolean.TRUE.equals(b);
    }

    /**
     * null安全的相等判断, 数组按内容比较
     */
    public static boolean equals(Object one, Object other) {
        // deepEquals compares arrays element by element, nested ones too. Two separate char arrays
        // with the same characters are equal, and so are two nulls.
        return Objects.deepEquals(one, other);
    }
}
