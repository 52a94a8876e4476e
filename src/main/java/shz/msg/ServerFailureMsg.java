/*
 * Same guard as ClientFailureMsg, used for server-side failures; ToObject uses it to reject
 * unsupported types.
 */
package shz.msg;

import shz.PRException;

/**
 * 服务端错误
 */
public final class ServerFailureMsg {
    private ServerFailureMsg() {
    }

    /**
     * 条件为真时抛出PRException, 消息为String.format(format, args)
     */
    public static void requireNon(boolean condition, String format, Object... args) {
        // A format string whose specifiers do not match args makes String.format throw instead.
        if (condition) {
            throw new PRException(String.format(format, args));
        }
    }
}
