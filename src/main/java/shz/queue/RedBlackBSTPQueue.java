/*
 * Priority queue that allows duplicates by storing, under each distinct key of a sorted TreeMap, a
 * deque of all elements the comparator deems equal. offer appends, while poll and peek read from
 * the lowest or highest key depending on the max flag. toList walks in the same order without
 * removing anything. size counts elements, not keys.
 */
package shz.queue;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 基于红黑树(java.util.TreeMap)的优先队列, 允许相等元素
 * <p>Min: 最小的先出, 相等元素后入先出; Max: 最大的先出, 相等元素先入先出</p>
 */
public abstract class RedBlackBSTPQueue<T> {
    /**
     * 按比较器排序, 每个key下按入队顺序保存相等的元素
     */
    private final TreeMap<T, Deque<T>> tree;
    /**
     * true for Max, which takes from the highest key and the front of its deque; false for Min,
     * which takes the lowest key and the back.
     */
    private final boolean max;
    private int size;

    RedBlackBSTPQueue(Comparator<? super T> comparator, boolean max) {
        this.tree = new TreeMap<>(comparator);
        this.max = max;
    }

    public final void offer(T t) {
        // The first element of an equal group becomes the map key; later equal elements only join
        // its deque.
        tree.computeIfAbsent(t, k -> new ArrayDeque<>()).addLast(t);
        size++;
    }

    public final T poll() {
        Map.Entry<T, Deque<T>> entry = max ? tree.lastEntry() : tree.firstEntry();
        if (entry == null) {
            return null;
        }
        Deque<T> ts = entry.getValue();
        // For example, a Min queue given equal a1 and a2 and a greater b polls a2, then a1, then
        // b.
        T t = max ? ts.pollFirst() : ts.pollLast();
        // Dropping an emptied key keeps firstEntry and lastEntry pointing at real elements.
        if (ts.isEmpty()) {
            tree.remove(entry.getKey());
        }
        size--;
        return t;
    }

    public final T peek() {
        Map.Entry<T, Deque<T>> entry = max ? tree.lastEntry() : tree.firstEntry();
        return entry == null ? null : max ? entry.getValue().peekFirst() : entry.getValue().peekLast();
    }

    public final int size() {
        return size;
    }

    /**
     * 按出队顺序的全部元素, 不移除
     */
    public final List<T> toList() {
        return toList(size);
    }

    /**
     * 按出队顺序的前k个元素, 不移除
     */
    public final List<T> toList(int k) {
        // Math.min keeps the capacity no larger than needed; a negative k makes ArrayList throw.
        List<T> list = new ArrayList<>(Math.min(k, size));
        for (Deque<T> ts : max ? tree.descendingMap().values() : tree.values()) {
            // Iterates in poll order, so the list matches what repeated poll would return.
            for (Iterator<T> it = max ? ts.iterator() : ts.descendingIterator(); it.hasNext() && list.size() < k; ) {
                list.add(it.next());
            }
        }
        return list;
    }

    /**
     * toList(k)的逆序
     */
    public final List<T> reverse(int k) {
        List<T> list = toList(k);
        Collections.reverse(list);
        return list;
    }

    public static final class Min<T> extends RedBlackBSTPQueue<T> {
        /**
         * Private constructor: instances come only from of.
         */
        private Min(Comparator<? super T> comparator) {
            super(comparator, false);
        }

        public static <T> Min<T> of(Comparator<? super T> comparator) {
            return new Min<>(comparator);
        }
    }

    public static final class Max<T> extends RedBlackBSTPQueue<T> {
        private Max(Comparator<? super T> comparator) {
            super(comparator, true);
        }

        public static <T> Max<T> of(Comparator<? super T> comparator) {
            return new Max<>(comparator);
        }
    }
}
