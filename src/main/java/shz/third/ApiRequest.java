package shz.third;

public interface ApiRequest<D, T extends ApiResponse> {

    /**
     * 执行
     *
     * @param data 数据
     * @return 返回
     */
    T execute(D data);

    /**
     * Sends the request with null data, so init must accept null.
     */
    default T execute() {
        return execute(null);
    }
}
