/*
 * Adapts a supplier or a collection into a source that pushes elements to a consumer, the form
 * ToList.topN takes.
 */
package shz;

import java.util.Collection;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * 数据源工具
 */
public final class Help {
    private Help() {
    }

    /**
     * 依次交出supplier的元素, 直到其返回null
     */
    public static <T> Consumer<Consumer<T>> runnable(Supplier<T> supplier) {
        return consumer -> {
            // null ends the loop, so a supplier cannot hand out null as an element; calling the
            // source again pulls on the same supplier.
            for (T t = supplier.get(); t != null; t = supplier.get()) {
                consumer.accept(t);
            }
        };
    }

    /**
     * 按迭代顺序交出集合的元素(包括null)
     */
    public static <T> Consumer<Consumer<T>> runnable(Collection<T> collection) {
        return collection::forEach;
    }
}
