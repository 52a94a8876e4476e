/*
 * Class-level annotation carrying the URL, method, proxy and timeouts of an API request; RUNTIME
 * retention lets reflection read it.
 */
package shz.third;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * API请求配置, getConfig通过反射读取; 端口与超时为可解析为int的字符串
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ApiConfig {
    String url();

    String method() default "GET";

    /**
     * 代理主机, 空为不使用代理
     */
    String proxyHost() default "";

    String proxyPort() default "0";

    // Milliseconds as a string: ten seconds to connect and thirty to read by default.
    String connectTimeoutMills() default "10000";

    String readTimeoutMills() default "30000";
}
