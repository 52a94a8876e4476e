/*
 * Tests TreeNode grouping, sorting, merging and leaf counting on three-level trees built from
 * country/city/person strings, comparing trees through a compact id rendering.
 */
package shz.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class TreeNodeTest {
    static final class Node extends TreeNode<Node> {
        Node(String id, List<Node> childes) {
            this.id = id;
            this.childes = childes;
        }
    }

    private static final Comparator<Node> BY_ID = Comparator.comparing(TreeNode::getId);

    /** Country, city, person. */
    private static List<Node> tree(String... rows) {
        // Two classifiers, country then city; the lambda builds each city node with its people as
        // leaf nodes whose childes are null.
        return TreeNode.group(Arrays.asList(rows),
                Node::new,
                (String city, List<String> people) -> new Node(city, people.stream().map(p -> new Node(p, null)).collect(Collectors.toList())),
                Collectors.mapping(row -> row.split("/")[2], Collectors.toList()),
                row -> row.split("/")[0], row -> row.split("/")[1]);
    }

    /** The ids of a sorted tree, children in brackets. */
    private static String ids(List<Node> nodes) {
        // null childes print no brackets, so leaves show as bare ids, as in fr[paris[jean]].
        return nodes == null ? "" : nodes.stream().map(n -> n.getId() + (n.getChildes() == null ? "" : "[" + ids(n.getChildes()) + "]"))
                .collect(Collectors.joining(","));
    }

    @Test
    void groupsSortsAndCountsLeaves() {
        List<Node> nodes = tree("cn/sh/li", "fr/paris/jean", "cn/bj/wang", "cn/sh/zhao", "cn/bj/an");
        // Sorting makes the string comparison independent of grouping order; BY_ID orders every
        // level.
        TreeNode.sort(nodes, BY_ID);
        assertEquals("cn[bj[an,wang],sh[li,zhao]],fr[paris[jean]]", ids(nodes));
        // cn holds an, wang, li and zhao, hence 4; a node with an empty child list still counts as
        // one leaf.
        assertEquals(4, nodes.get(0).leafCount());
        assertEquals(1, new Node("alone", new ArrayList<>()).leafCount());
    }

    @Test
    void mergesNodesSharingAnIdLevelByLevel() {
        List<Node> merged = TreeNode.merge(tree("cn/sh/li", "cn/bj/wang"), tree("cn/sh/zhao", "fr/paris/jean"),
                (a, b) -> new Node(a.getId(), null));
        TreeNode.sort(merged, BY_ID);
        assertEquals("cn[bj[wang],sh[li,zhao]],fr[paris[jean]]", ids(merged));
    }

    @Test
    void countsAndTopInfoStartFromTheirArguments() {
        assertEquals(1, Counter.of("a").n);
        TopInfo<String> top = TopInfo.of("a", 3);
        assertEquals("a", top.key);
        assertEquals(3, top.n);
    }
}
