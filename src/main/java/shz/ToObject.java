/*
 * Converts text to a String or a boxed primitive by looking up a parser keyed on the exact target
 * class.
 */
package shz;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import shz.msg.ServerFailureMsg;

/**
 * 文本转对象
 */
public final class ToObject {
    /**
     * Keyed by wrapper classes only, so a primitive such as int.class finds no parser and is
     * rejected.
     */
    private static final Map<Class<?>, Function<String, ?>> PARSERS = new HashMap<>();

    static {
        PARSERS.put(String.class, Function.identity());
        // Any text other than true, ignoring case, becomes false.
        PARSERS.put(Boolean.class, Boolean::valueOf);
        PARSERS.put(Byte.class, Byte::valueOf);
        // Takes the first character and ignores the rest; an empty string throws.
        PARSERS.put(Character.class, s -> s.charAt(0));
        PARSERS.put(Short.class, Short::valueOf);
        PARSERS.put(Integer.class, Integer::valueOf);
        PARSERS.put(Long.class, Long::valueOf);
        PARSERS.put(Float.class, Float::valueOf);
        PARSERS.put(Double.class, Double::valueOf);
    }

    private ToObject() {
    }

    /**
     * 将文本解析为String或基本类型的包装类, 其他类型抛出PRException
     */
    public static Object parse(String s, Class<?> cls) {
        Function<String, ?> parser = PARSERS.get(cls);
        // The message argument is computed before the check, so cls must not be null.
        ServerFailureMsg.requireNon(parser == null, "不支持的类型:%s", cls.getTypeName());
        // The number parsers throw NumberFormatException on malformed text.
        return parser.apply(s);
    }
}
