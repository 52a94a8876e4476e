/*
 * Result type of API requests; isOk reports success.
 */
package shz.third;

public interface ApiResponse {
    /**
     * 判断是否OK
     */
    boolean isOk();
}
