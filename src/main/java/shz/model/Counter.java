/*
 * Mutable pair of an int count and a value; of() wraps a value with the count already set to 1.
 */
package shz.model;

/**
 * <p>计数实体类</p>
 */
public final class Counter<T> {
    /**
     * 计数
     */
    public int n;
    /**
     * 数据
     */
    public T t;

    public static <T> Counter<T> of(T t) {
        Counter<T> counter = new Counter<>();
        counter.n = 1;
        counter.t = t;
        return counter;
    }
}
