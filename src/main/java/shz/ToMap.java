/*
 * Map helpers: an insertion-ordered builder obtained from get, and stream collectors in which a
 * later duplicate key wins.
 */
package shz;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Stream;

/**
 * Map工具, get(capacity)得到一个按插入顺序的Map构建器
 */
public final class ToMap<K, V> {
    /**
     * The LinkedHashMap keeps insertion order; build returns this same instance each time, not a
     * copy.
     */
    private final Map<K, V> map;

    private ToMap(int capacity) {
        map = new LinkedHashMap<>(capacity);
    }

    public static <K, V> ToMap<K, V> get(int capacity) {
        return new ToMap<>(capacity);
    }

    public Map<K, V> build() {
        return map;
    }

    /**
     * 收集为Map, 后出现的相同key覆盖之前的, 允许null值
     */
    public static <T, K, V> Map<K, V> collect(Stream<T> stream, Function<? super T, ? extends K> keyFunc, Function<? super T, ? extends V> valueFunc) {
        // 16 is only the starting capacity.
        return explicitCollect(stream, keyFunc, valueFunc, 16);
    }

    /**
     * 收集为指定容量的Map, 后出现的相同key覆盖之前的, 允许null值
     */
    public static <T, K, V> Map<K, V> explicitCollect(Stream<T> stream, Function<? super T, ? extends K> keyFunc, Function<? super T, ? extends V> valueFunc, int capacity) {
        // A plain HashMap, so unlike the builder the result has no defined order.
        Map<K, V> map = new HashMap<>(capacity);
        // forEachOrdered applies the puts in encounter order even on a parallel stream, so keys
        // a→1 then a→2 leave a=2. Unlike Collectors.toMap, duplicates and null values do not
        // throw.
        stream.forEachOrdered(t -> map.put(keyFunc.apply(t), valueFunc.apply(t)));
        return map;
    }
}
