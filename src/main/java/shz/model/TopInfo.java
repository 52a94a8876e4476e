/*
 * Mutable holder pairing a key with an int n, filled in by the static of factory.
 */
package shz.model;

/**
 * <p>top信息类</p>
 */
public final class TopInfo<K> {
    public K key;
    public int n;

    public static <K> TopInfo<K> of(K key, int n) {
        TopInfo<K> topInfo = new TopInfo<>();
        topInfo.key = key;
        topInfo.n = n;
        return topInfo;
    }
}
