/*
 * List-collecting helpers, including a bounded top-n selection fed by a push-style source.
 */
package shz;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import shz.queue.RedBlackBSTPQueue;

/**
 * 列表工具
 */
public final class ToList {
    private ToList() {
    }

    /**
     * 按流顺序收集为指定容量的列表
     */
    public static <T> List<T> explicitCollect(Stream<T> stream, int capacity) {
        // capacity only sizes the backing array; further elements still fit.
        return stream.collect(Collectors.toCollection(() -> new ArrayList<>(capacity)));
    }

    /**
     * 最大的n个元素(大的在前), 跳过null及filter不接受的元素, 相等元素先扫描到的保留且在前
     */
    public static <T> List<T> topN(Consumer<Consumer<T>> source, int n, Predicate<T> filter, BiFunction<T, T, Integer> comparator) {
        // The min-queue keeps the n best elements seen so far, with the weakest at the head, ready
        // to be evicted.
        RedBlackBSTPQueue<T> queue = RedBlackBSTPQueue.Min.of(comparator::apply);
        source.accept(t -> {
            if (t == null || (filter != null && !filter.test(t))) {
                return;
            }
            if (queue.size() < n) {
                queue.offer(t);
            } else if (comparator.apply(t, queue.peek()) > 0) {
                queue.poll();
                queue.offer(t);
            }
        });
        // Reverses the ascending order: with n=2 over 5a, 3, 5b, 3, the queue ends holding 5a and
        // 5b, returned in that order.
        return queue.reverse(queue.size());
    }
}
