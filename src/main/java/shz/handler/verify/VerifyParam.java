/*
 * Describes a value to be checked: its business key, business parameter, expiry timestamp, and how
 * two parameters are compared for equality.
 */
package shz.handler.verify;

import shz.Validator;

public interface VerifyParam<K, V> {
    /**
     * 业务key
     */
    K key();

    /**
     * 业务参数
     */
    V value();

    /**
     * 过期时间戳
     */
    long expireTimestamp();

    /**
     * 判断2个业务参数是否相等
     */
    default boolean equals(V one, V other) {
        return Validator.equals(one, other);
    }
}
