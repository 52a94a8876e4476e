/*
 * Tree node with a string id and a list of children of the same subtype. group turns a flat list
 * into a tree by nesting Collectors.groupingBy once per classifier, then converting each map level
 * into nodes through mergeGroup. sort and merge walk an existing tree recursively: sort orders
 * siblings, and merge joins two forests by id.
 */
package shz.model;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collector;
import java.util.stream.Collectors;

import shz.ToList;
import shz.ToMap;
import shz.Validator;

/**
 * <p>树形节点实体</p>
 */
@SuppressWarnings("all")
public class TreeNode<T extends TreeNode<T>> {
    /**
     * id
     */
    protected String id;
    /**
     * 子级
     */
    protected List<T> childes;

    /**
     * 计算叶子数
     */
    public final int leafCount() {
        // A node without children counts as one leaf; otherwise its children's leaf counts are
        // summed, e.g. children with 2 and 3 leaves give 5.
        return Validator.isEmpty(childes) ? 1 : childes.stream().map(TreeNode::leafCount).reduce(Integer::sum).orElse(0);
    }

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final List<T> getChildes() {
        return childes;
    }

    public final void setChildes(List<T> childes) {
        this.childes = childes;
    }

    @Override
    public String toString() {
        return "TreeNode{" +
                "id='" + id + '\'' +
                ", childes=" + childes +
                '}';
    }

    /**
     * 转树形
     * <p>首先根据分类器逐级分组 然后逐级转换为节点</p>
     */
    public static <E, K, T extends TreeNode<T>, R> List<T> group(List<E> list
            , BiFunction<K, List<T>, T> mapper
            , BiFunction<K, R, T> lastMapper
            , Collector<E, ?, R> lastCollector
            , Function<E, K>... classifiers) {
        if (Validator.isEmpty(list)) {
            return Collections.emptyList();
        }
        // Needs at least one classifier. The last classifier, paired with lastCollector, forms the
        // innermost level and each earlier one wraps it, so classifiers (a, b) give a map of a
        // keys to maps of b keys to R.
        Collector<E, ?, ? extends Map<K, ?>> collector = Collectors.groupingBy(classifiers[classifiers.length - 1], lastCollector);
        for (int i = classifiers.length - 2; i >= 0; i--) {
            collector = Collectors.groupingBy(classifiers[i], collector);
        }
        return mergeGroup(list.stream().collect(collector), mapper, lastMapper);
    }

    /**
     * 递归将分组结果转为节点列表
     */
    private static <K, T extends TreeNode<T>, R> List<T> mergeGroup(Map<K, ?> group
            , BiFunction<K, List<T>, T> mapper
            , BiFunction<K, R, T> lastMapper) {
        return ToList.explicitCollect(group.keySet().stream().map(k -> {
            Object nextGroup = group.get(k);
            // A Map value means another level, built by mapper from its key and child nodes;
            // anything else is a leaf result passed to lastMapper. A lastCollector whose result is
            // a Map would therefore be read as one more level.
            return nextGroup instanceof Map ? mapper.apply(k, mergeGroup((Map<K, ?>) nextGroup, mapper, lastMapper)) : lastMapper.apply(k, (R) nextGroup);
        }), group.size());
    }

    /**
     * 排序(递归排序子级)
     */
    public static <T extends TreeNode<T>> void sort(List<T> nodes, Comparator<T> comparator) {
        // A null or empty child list ends the recursion.
        if (Validator.isEmpty(nodes)) {
            return;
        }
        nodes.sort(comparator);
        nodes.forEach(node -> sort(node.getChildes(), comparator));
    }

    /**
     * 合并(递归合并子级)
     */
    public static <T extends TreeNode<T>> List<T> merge(List<T> nodes, List<T> otherNodes, BiFunction<T, T, T> merger) {
        // When one side is empty, the other list itself is returned, not a copy.
        if (Validator.isEmpty(nodes)) {
            return Validator.isEmpty(otherNodes) ? Collections.emptyList() : otherNodes;
        }
        if (Validator.isEmpty(otherNodes)) {
            return nodes;
        }
        Map<String, T> map = ToMap.collect(nodes.stream(), TreeNode::getId, Function.identity());
        Map<String, T> otherMap = ToMap.collect(otherNodes.stream(), TreeNode::getId, Function.identity());

        Set<String> ids = new HashSet<>(map.keySet());
        Set<String> otherIds = new HashSet<>(otherMap.keySet());
        // removeAll reports a change only when the two id sets overlap; in every case ids ends up
        // as the union of both sets.
        if (!otherIds.removeAll(ids) || !otherIds.isEmpty()) {
            ids.addAll(otherIds);
        }
        // Output order follows the HashSet, not the input. A node found on one side only is
        // returned as is; one found on both sides is replaced by merger's result, whose children
        // become the merge of both child lists.
        return ToList.explicitCollect(ids.stream().map(k -> {
            T t = map.get(k);
            T other = otherMap.get(k);
            if (t == null) {
                return other;
            }
            if (other == null) {
                return t;
            }
            T result = merger.apply(t, other);
            result.setChildes(merge(t.getChildes(), other.getChildes(), merger));
            return result;
        }), ids.size());
    }
}
