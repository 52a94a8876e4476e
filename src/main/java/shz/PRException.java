/*
 * Unchecked exception used across the library for rejected input and wrapped I/O failures.
 */
package shz;

/**
 * 项目运行时异常
 */
public class PRException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public PRException(String message) {
        super(message);
    }

    public PRException(Throwable cause) {
        super(cause);
    }

    /**
     * PRException原样返回, 其他异常作为原因包装
     */
    public static PRException of(Throwable cause) {
        // Avoids double wrapping: a PRException comes back as the same instance, and anything
        // else, such as an IOException, becomes the cause of a new one.
        return cause instanceof PRException ? (PRException) cause : new PRException(cause);
    }
}
