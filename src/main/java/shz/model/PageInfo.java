/*
 * Holds one page of results together with the paging state needed to move to another page without
 * a row offset. reset derives the page count and row bounds from page, size and total. The page
 * methods stream every element through a filter and comparator and keep only the requested page's
 * rows in a priority queue, using the first or last element of the previously loaded page as an
 * anchor. After a load, current and the first and last elements and their ids are updated so the
 * next request can start from them. map copies that state over to another element type.
 */
package shz.model;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import shz.Help;
import shz.ToList;
import shz.ToMap;
import shz.Validator;
import shz.msg.ClientFailureMsg;
import shz.msg.ServerFailureMsg;
import shz.queue.RedBlackBSTPQueue;

/**
 * <p>分页信息类</p>
 */
@SuppressWarnings({"unchecked", "unused"})
public class PageInfo<T> implements Serializable {
    private static final long serialVersionUID = 9148272314349623268L;
    /**
     * 请求第几页
     */
    private int page = 1;
    /**
     * 请求每页条数
     */
    private int size = 10;
    /**
     * 总条数
     */
    private int total;
    /**
     * 总页数
     */
    private int pages;
    /**
     * 当前页最小行
     */
    private transient int min;
    /**
     * 当前页最大行
     */
    private transient int max;
    /**
     * 当前页数据
     */
    private List<T> data;
    /**
     * 内部当前页号，用于计算翻页偏移
     */
    private int current;
    /**
     * 内部当前页第一个id
     */
    private Object currentFirstId;
    /**
     * 内部当前页第一个
     */
    private T currentFirst;
    /**
     * 内部当前页最后一个id
     */
    private Object currentLastId;
    /**
     * 内部当前页最后一个
     */
    private T currentLast;
    int mod;

    public PageInfo() {
    }

    // Restores the anchor state (current page and first and last elements and ids) from an earlier
    // request so page can continue from it.
    public PageInfo(int page, int size, int current, Object currentFirstId, T currentFirst, Object currentLastId, T currentLast) {
        this.page = page;
        this.size = size;
        this.current = current;
        this.currentFirstId = currentFirstId;
        this.currentFirst = currentFirst;
        this.currentLastId = currentLastId;
        this.currentLast = currentLast;
    }

    // Starts with current 0, so the first page call always loads instead of returning early.
    public static <T> PageInfo<T> of(int page, int size) {
        return new PageInfo<>(page, size, 0, null, null, null, null);
    }

    public final void reset() {
        // Must run after total is set; a page or size below 1 fails as a client error, and a
        // negative total fails as a server error.
        ClientFailureMsg.requireNon(page < 1 || size < 1, "非法页码参数,page:%s,size:%s", page, size);
        ServerFailureMsg.requireNon(total < 0, "非法总行数");

        // pages is total divided by size, rounded up: total 23 and size 10 give 3 pages, and for
        // page 3 this gives min 20 and max min(30, 23) = 23.
        pages = total % size == 0 ? total / size : total / size + 1;
        min = (page - 1) * size;
        // max is capped at total, so for a page past the end (page 4 above) max 23 falls below min
        // 30.
        max = Math.min(min + size, total);
    }

    // min and max are not copied; they stay 0 on the result until reset is called on it.
    public final <R> PageInfo<R> map(Function<T, R> mapper) {
        PageInfo<R> pageInfo = PageInfo.of(page, size);
        pageInfo.total = total;
        pageInfo.pages = pages;

        pageInfo.current = current;
        pageInfo.currentFirstId = currentFirstId;
        pageInfo.currentLastId = currentLastId;
        if (mapper == null) {
            // Without a mapper, the same list and elements are reused under the new type parameter
            // through unchecked casts.
            pageInfo.data = Validator.isEmpty(data) ? Collections.emptyList() : (List<R>) data;
            pageInfo.currentFirst = (R) currentFirst;
            pageInfo.currentLast = (R) currentLast;
        } else {
            // ToList.explicitCollect is given data.size() as the size of the mapped list.
            pageInfo.data = Validator.isEmpty(data) ? Collections.emptyList() : ToList.explicitCollect(data.stream().map(mapper), data.size());
            // currentFirst and currentLast may be null (page 1 sets no currentFirst, and nothing is
            // set before a page has been loaded); a null one stays null.
            pageInfo.currentFirst = currentFirst == null ? null : mapper.apply(currentFirst);
            pageInfo.currentLast = currentLast == null ? null : mapper.apply(currentLast);
        }
        return pageInfo;
    }

    public final int getPage() {
        return page;
    }

    public final void setPage(int page) {
        this.page = page;
    }

    public final int getSize() {
        return size;
    }

    public final void setSize(int size) {
        this.size = size;
    }

    public final int getTotal() {
        return total;
    }

    public final void setTotal(int total) {
        this.total = total;
    }

    public final int getPages() {
        return pages;
    }

    public final void setPages(int pages) {
        this.pages = pages;
    }

    public final int getMin() {
        return min;
    }

    public final void setMin(int min) {
        this.min = min;
    }

    public final int getMax() {
        return max;
    }

    public final void setMax(int max) {
        this.max = max;
    }

    public final List<T> getData() {
        return data;
    }

    public final void setData(List<T> data) {
        this.data = data;
    }

    public final int getCurrent() {
        return current;
    }

    public final void setCurrent(int current) {
        this.current = current;
    }

    public final <ID> ID getCurrentFirstId() {
        return (ID) currentFirstId;
    }

    public final <ID> void setCurrentFirstId(ID currentFirstId) {
        this.currentFirstId = currentFirstId;
    }

    public final T getCurrentFirst() {
        return currentFirst;
    }

    public final void setCurrentFirst(T currentFirst) {
        this.currentFirst = currentFirst;
    }

    public final <ID> ID getCurrentLastId() {
        return (ID) currentLastId;
    }

    public final <ID> void setCurrentLastId(ID currentLastId) {
        this.currentLastId = currentLastId;
    }

    public final T getCurrentLast() {
        return currentLast;
    }

    public final void setCurrentLast(T currentLast) {
        this.currentLast = currentLast;
    }

    @Override
    public String toString() {
        return "PageInfo{" +
                "page=" + page +
                ", size=" + size +
                ", total=" + total +
                ", pages=" + pages +
                ", min=" + min +
                ", max=" + max +
                ", data=" + data +
                ", current=" + current +
                ", currentFirstId=" + currentFirstId +
                ", currentFirst=" + currentFirst +
                ", currentLastId=" + currentLastId +
                ", currentLast=" + currentLast +
                '}';
    }


    // Loads the requested page. runnable receives a consumer and must feed it every candidate
    // element; null elements and those failing filter are skipped. count returns the total for
    // filter, idFunc gives an element's id, selectByIdFunc loads an element by id, and comparator
    // orders the elements. Asking for the page already loaded does nothing.
    public final <ID> void page(Consumer<Consumer<T>> runnable, Predicate<T> filter, Function<Predicate<T>, Integer> count, Function<T, ID> idFunc, Function<ID, T> selectByIdFunc, BiFunction<T, T, Integer> comparator) {
        ClientFailureMsg.requireNon(page < 1 || size < 1, "非法页码参数,page:%s,size:%s", page, size);
        int offset = page - current;
        if (offset == 0) {
            return;
        }
        // The first page needs no anchor: topN takes up to size elements, and count is called only
        // when that page is full, since a short first page already holds every row.
        if (page == 1) {
            List<T> ts = ToList.topN(runnable, size, filter, comparator);
            final int realSize = ts.size();
            if (realSize > 0) {
                total = realSize < size ? realSize : count.apply(filter);
                reset();

                data = ts;
                current = page;
                currentLast = data.get(realSize - 1);
                currentLastId = idFunc.apply(currentLast);
            } else {
                data = Collections.emptyList();
            }
            return;
        }
        // Any other page needs an earlier loaded page to start from.
        ClientFailureMsg.requireNon(current < 1, "非法当前页,current:%s", current);

        T currentT;
        ID currentId;
        // The anchor is the loaded page's last element when moving forward and its first when
        // moving back; if that object is absent, it is loaded through selectByIdFunc from the
        // stored id.
        if ((offset > 0 && currentLast == null) || (offset < 0 && currentFirst == null)) {
            currentId = offset > 0 ? (ID) currentLastId : (ID) currentFirstId;
            currentT = selectByIdFunc.apply(currentId);
        } else {
            currentT = offset > 0 ? currentLast : currentFirst;
            currentId = idFunc.apply(currentT);
        }
        // total is recounted on every move, so pages reflects the data as it is now.
        total = count.apply(filter);
        reset();
        // A total of 0 or a page past the end yields empty data and leaves current unchanged.
        if (total == 0 || page > pages) {
            data = Collections.emptyList();
            return;
        }
        // The last page is built without the anchor. n is its row count, e.g. total 23, size 10
        // and page 3 give 23 + 10 - 30 = 3. The queue keeps n elements, swapping out its head
        // whenever an element compares at or below it.
        if (page == pages) {
            RedBlackBSTPQueue<T> queue = RedBlackBSTPQueue.Max.of(comparator::apply);
            final int n = total + size - page * size;
            runnable.accept(t -> {
                if (t == null || (filter != null && !filter.test(t))) {
                    return;
                }
                while (queue.size() > n) {
                    queue.poll();
                }
                if (queue.size() == n) {
                    if (comparator.apply(t, queue.peek()) <= 0) {
                        queue.poll();
                        queue.offer(t);
                    }
                } else {
                    queue.offer(t);
                }
            });
            final int realSize = queue.size();
            if (realSize > 0) {
                data = queue.toList();
                current = page;
                currentFirst = data.get(0);
                currentFirstId = idFunc.apply(currentFirst);
            } else {
                data = Collections.emptyList();
            }
            return;
        }
        // Other pages collect n = |offset| * size elements past the anchor. Moving forward uses a
        // min queue over elements that compare below the anchor; moving back uses a max queue over
        // elements that compare above it. E.g. going from current 2 to page 4 with size 10 gathers
        // the 20 rows of pages 3 and 4.
        RedBlackBSTPQueue<T> queue = offset > 0 ? RedBlackBSTPQueue.Min.of(comparator::apply) : RedBlackBSTPQueue.Max.of(comparator::apply);
        // mark records whether the anchor itself, matched by id, has been reached. Among elements
        // comparing equal to the anchor, forward keeps only those fed after it and backward only
        // those fed before it, so ties are split by feed order, which must be the same on every
        // call.
        AtomicBoolean mark = new AtomicBoolean();
        final int n = Math.abs(offset) * size;
        runnable.accept(t -> {
            if (t == null || (filter != null && !filter.test(t))) {
                return;
            }

            int cmp = comparator.apply(t, currentT);
            if (cmp > 0) {
                if (offset > 0) {
                    return;
                }
            } else if (cmp < 0) {
                if (offset < 0) {
                    return;
                }
            } else {
                if (mark.get()) {
                    if (offset < 0) {
                        return;
                    }
                } else {
                    mark.set(Objects.equals(currentId, idFunc.apply(t)));
                    if (mark.get() || offset > 0) {
                        return;
                    }
                }
            }

            while (queue.size() > n) {
                queue.poll();
            }
            // Once the queue is full, forward replaces the head only with a strictly greater
            // element and backward with one at or below the head, so the n elements nearest the
            // anchor remain.
            if (queue.size() == n) {
                cmp = comparator.apply(t, queue.peek());
                if ((cmp > 0 && offset > 0) || (cmp <= 0 && offset < 0)) {
                    queue.poll();
                    queue.offer(t);
                }
            } else {
                queue.offer(t);
            }
        });
        // realSize discounts the |offset| - 1 skipped pages: with n 20 and size 10, gathering 20
        // gives 10 rows, 15 gives 5, and 8 gives -2, which is an empty page.
        final int realSize = queue.size() + size - n;
        if (realSize > 0) {
            // reverse and toList each take realSize elements from the queue, for the forward and
            // backward directions respectively.
            if (offset > 0) {
                data = queue.reverse(realSize);
            } else {
                data = queue.toList(realSize);
            }
            // Both ends and their ids are stored as anchors for the next move in either direction.
            current = page;
            currentFirst = data.get(0);
            currentFirstId = idFunc.apply(currentFirst);
            currentLast = data.get(realSize - 1);
            currentLastId = idFunc.apply(currentLast);
        } else {
            data = Collections.emptyList();
        }
    }

    // Same paging, with elements drawn from supplier after adapting it through Help.runnable.
    public final <ID> void page(Supplier<T> supplier, Predicate<T> filter, Function<Predicate<T>, Integer> count, Function<T, ID> idFunc, Function<ID, T> selectByIdFunc, BiFunction<T, T, Integer> comparator) {
        page(Help.runnable(supplier), filter, count, idFunc, selectByIdFunc, comparator);
    }

    // Pages an in-memory collection. Ids are indexed once to serve as selectByIdFunc. The count
    // ignores its argument and counts the collection with filter, or uses its size when filter is
    // null; Math.toIntExact throws if that count exceeds the int range.
    public final <ID> void page(Collection<T> collection, Predicate<T> filter, Function<T, ID> idFunc, BiFunction<T, T, Integer> comparator) {
        Map<ID, T> idMap = ToMap.explicitCollect(collection.stream(), idFunc, Function.identity(), collection.size());
        page(Help.runnable(collection), filter, predicate -> filter == null ? collection.size() : Math.toIntExact(collection.stream().filter(filter).count()), idFunc, idMap::get, comparator);
    }
}
