/*
 * Reflection helpers that find what a subclass bound a generic superclass's type variable to, and
 * that collect instance fields across a class hierarchy. Both walk the superclass chain only,
 * never interfaces.
 */
package shz;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * 反射工具
 */
@SuppressWarnings("unchecked")
public final class AccessibleHelp {
    private AccessibleHelp() {
    }

    /**
     * cls的继承链中绑定到superClass类型变量name的类(经过中间泛型类的类型变量), 参数化类型取其原始类, 未绑定为null
     */
    public static <T> Class<T> getParameterizedType(Class<?> cls, Class<?> superClass, String name) {
        // Maps each superclass type variable to what its direct subclass passed, filled from the
        // bottom of the chain upward.
        Map<TypeVariable<?>, Type> bound = new HashMap<>();
        // Stops at superClass; if cls does not extend it, the walk runs past Object and the lookup
        // below finds no binding, giving null.
        for (Class<?> c = cls; c != null && c != superClass; c = c.getSuperclass()) {
            Type type = c.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                TypeVariable<?>[] vars = c.getSuperclass().getTypeParameters();
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                for (int i = 0; i < vars.length; i++) {
                    // An argument that is itself a type variable bound lower in the chain is
                    // replaced by that binding. For C extends B<Echo> with B<X> extends A<String,
                    // X>, B's X maps to Echo first, so A's second variable also maps to Echo.
                    bound.put(vars[i], bound.getOrDefault(args[i], args[i]));
                }
            }
        }
        for (TypeVariable<?> var : superClass.getTypeParameters()) {
            if (var.getName().equals(name)) {
                Type type = bound.get(var);
                // A binding such as List<String> yields List; an unresolved type variable or a
                // generic array type yields null.
                if (type instanceof ParameterizedType) {
                    type = ((ParameterizedType) type).getRawType();
                }
                return type instanceof Class ? (Class<T>) type : null;
            }
        }
        return null;
    }

    /**
     * 类及各父类声明的非静态字段中满足predicate的, 并设为可访问
     */
    public static List<Field> fields(Class<?> cls, Predicate<Field> predicate) {
        List<Field> fields = new ArrayList<>();
        // Starts at cls, so subclass fields come before inherited ones; the order within one class
        // is whatever getDeclaredFields gives, which is unspecified.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && predicate.test(field)) {
                    // Only accepted fields are made accessible, which lets callers read private
                    // ones.
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }
}
