/*
 * Mutable holder with one public string field for each element of ApiConfig.
 */
package shz.third;

/**
 * API请求配置
 */
public class ApiRequestConfig {
    public String url;
    public String method;
    public String proxyHost;
    public String proxyPort;
    public String connectTimeoutMills;
    public String readTimeoutMills;
}
