/*
 * Tests PageInfo paging against a reference result that stable-sorts the filtered items greatest
 * first. One reused PageInfo visits pages forward, backward, by jumps and past the end, from a
 * list and from a supplier whose cursor is known only by id. The tests also cover reset
 * arithmetic, map copying and the rejection of illegal states.
 */
package shz.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import shz.PRException;

class PageInfoTest {
    static final class Item {
        final int id;
        final int key;

        Item(int id, int key) {
            this.id = id;
            this.key = key;
        }
    }

    /** Keys repeat so that ties cross page boundaries. */
    private static final List<Item> ITEMS = new ArrayList<>();
    /**
     * Drops ids 0, 5, 10, 15, 20 and 25 from the 26 items.
     */
    private static final Predicate<Item> FILTER = item -> item.id % 5 != 0;

    static {
        int[] keys = {3, 1, 4, 1, 5, 9, 2, 6, 5, 3, 5, 8, 9, 7, 9, 3, 2, 3, 8, 4, 6, 2, 6, 4, 3, 3};
        for (int i = 0; i < keys.length; i++) {
            // Halving with integer division makes many keys equal; for example, keys 3 and 2 both
            // become 1.
            ITEMS.add(new Item(i, keys[i] / 2));
        }
    }

    /**
     * Orders by key only, ascending; ids never break ties.
     */
    private static int compare(Item a, Item b) {
        return Integer.compare(a.key, b.key);
    }

    /** The filtered list sorted greatest first, equal keys in source order. */
    private static List<Item> expected(int page, int size) {
        List<Item> sorted = ITEMS.stream().filter(FILTER)
                .sorted((a, b) -> compare(b, a)).collect(Collectors.toList());
        int from = (page - 1) * size;
        // Page 7 at size 3 gives from 18 and items 18 to 19; page 8 gives from 21, past the 20
        // items, so an empty list.
        return from >= sorted.size() ? Collections.emptyList() : sorted.subList(from, Math.min(from + size, sorted.size()));
    }

    @Test
    void pagesCollectionForwardBackwardAndByJumps() {
        PageInfo<Item> pageInfo = PageInfo.of(1, 3);
        // 20 filtered items: 7 pages, the last one holds 2
        for (int page : new int[]{1, 2, 4, 3, 7, 5, 6, 1, 8}) {
            pageInfo.setPage(page);
            pageInfo.page(ITEMS, FILTER, item -> item.id, PageInfoTest::compare);
            assertEquals(expected(page, 3), pageInfo.getData(), "page " + page);
        }
        assertEquals(20, pageInfo.getTotal());
        assertEquals(7, pageInfo.getPages());
    }

    @Test
    void pagesSupplierWithCursorKnownOnlyById() {
        Map<Integer, Item> byId = ITEMS.stream().collect(Collectors.toMap(item -> item.id, Function.identity()));
        // The fourth and last item of page 1 at page size 4.
        Object lastIdOfPage1 = expected(1, 4).get(3).id;
        // as a client sends it back: page 1 was shown, only the ids of its ends are kept
        PageInfo<Item> pageInfo = new PageInfo<>(2, 4, 1, null, null, lastIdOfPage1, null);
        for (int page : new int[]{2, 5, 4}) {
            pageInfo.setPage(page);
            // A fresh iterator for each call, because one scan drains the supplier.
            Iterator<Item> it = ITEMS.iterator();
            pageInfo.page(() -> it.hasNext() ? it.next() : null, FILTER,
                    filter -> (int) ITEMS.stream().filter(filter).count(), item -> item.id, byId::get, PageInfoTest::compare);
            assertEquals(expected(page, 4), pageInfo.getData(), "page " + page);
        }
    }

    @Test
    void resetComputesBoundsAndMapCopies() {
        PageInfo<Item> pageInfo = PageInfo.of(3, 10);
        // The expected values follow from total 25, size 10 and page 3: pages = ceil(25/10) = 3,
        // min = (3 - 1) * 10 = 20, max = min(3 * 10, 25) = 25.
        pageInfo.setTotal(25);
        pageInfo.reset();
        assertEquals(3, pageInfo.getPages());
        assertEquals(20, pageInfo.getMin());
        assertEquals(25, pageInfo.getMax());

        pageInfo = PageInfo.of(1, 3);
        pageInfo.page(ITEMS, FILTER, item -> item.id, PageInfoTest::compare);
        pageInfo.setPage(2);
        pageInfo.page(ITEMS, FILTER, item -> item.id, PageInfoTest::compare);
        // map is expected to carry over the total, current page and cursor, converting the cursor
        // items too.
        PageInfo<Integer> ids = pageInfo.map(item -> item.id);
        assertEquals(expected(2, 3).stream().map(item -> item.id).collect(Collectors.toList()), ids.getData());
        assertEquals(pageInfo.getCurrentFirst().id, ids.getCurrentFirst());
        assertEquals(20, ids.getTotal());
        assertEquals(2, ids.getCurrent());

        // page 1 sets no currentFirst, and a PageInfo not yet loaded has no cursor at all
        pageInfo = PageInfo.of(1, 3);
        pageInfo.page(ITEMS, FILTER, item -> item.id, PageInfoTest::compare);
        assertEquals(expected(1, 3).get(2).id, pageInfo.map(item -> item.id).getCurrentLast());
        assertEquals(Collections.emptyList(), PageInfo.<Item>of(1, 3).map(item -> item.id).getData());
    }

    @Test
    void rejectsIllegalPagesTotalsAndCursorlessJumps() {
        // Page 0, a negative total and a jump to page 3 with no cursor from an earlier page are
        // each expected to throw PRException.
        PageInfo<Item> zero = PageInfo.of(0, 10);
        assertThrows(PRException.class, zero::reset);
        PageInfo<Item> negative = PageInfo.of(1, 10);
        negative.setTotal(-1);
        assertThrows(PRException.class, negative::reset);
        PageInfo<Item> jump = PageInfo.of(3, 10);
        assertThrows(PRException.class, () -> jump.page(ITEMS, FILTER, item -> item.id, PageInfoTest::compare));
    }
}
