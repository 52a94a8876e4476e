/*
 * Sends one HTTP request per execute call, built from the fields of a concrete subclass, and turns
 * the response text into a typed result. execute first gathers field values into a name-to-value
 * map. Null fields are filled from their ApiValue annotation, and hooks may rename or drop
 * entries. Subclass hooks then supply the URL and body, which are sent with settings read from the
 * class's ApiConfig annotation. The response stream is decoded with charset() and passed to
 * analysis. Hooks run in a fixed order: init, url, body, before, the request, after, analysis.
 */
package shz.third;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

import shz.AccessibleHelp;
import shz.HttpHelp;
import shz.IOHelp;
import shz.PRException;
import shz.ToMap;
import shz.ToObject;
import shz.Validator;
import shz.msg.ServerFailureMsg;
import shz.tuple.Tuple2;

public abstract class AbstractApiRequest<D, T extends ApiResponse> implements ApiRequest<D, T> {

    @ApiIgnore
    protected final Class<T> tCls = AccessibleHelp.getParameterizedType(getClass(), AbstractApiRequest.class, "T");

    @ApiIgnore
    protected final ApiRequestConfig config = getConfig();

    @ApiIgnore
    protected final Map<String, String> headers = new HashMap<>();

    protected AbstractApiRequest() {
    }

    /**
     * 获取配置
     *
     * @return
     */
    protected ApiRequestConfig getConfig() {
        Class<?> cls = getClass();
        ApiConfig apiConfig = cls.getAnnotation(ApiConfig.class);
        // Rejects a concrete class without ApiConfig, which would otherwise fail on
        // apiConfig.url() below.
        ServerFailureMsg.requireNon(apiConfig == null, "API请求类:%s缺少ApiConfig注解", cls.getTypeName());
        ApiRequestConfig config = new ApiRequestConfig();
        {
            // Port and timeouts are kept as strings and only parsed in execute, so a non-numeric
            // value fails at request time, wrapped by PRException.
            config.url = apiConfig.url();
            config.method = apiConfig.method();
            config.proxyHost = apiConfig.proxyHost();
            config.proxyPort = apiConfig.proxyPort();
            config.connectTimeoutMills = apiConfig.connectTimeoutMills();
            config.readTimeoutMills = apiConfig.readTimeoutMills();
        }
        return config;
    }

    @Override
    public final T execute(D data) {
        // Rebuilt on every call, so field changes between calls are picked up.
        Map<String, Object> dataMap = dataMap();

        // When called through ApiRequest's no-argument execute, data is null.
        init(data, dataMap);
        String url = url(dataMap);
        String body = body(dataMap);
        before(url, body);
        try {
            String response = read(HttpHelp.requestIs(
                    url,
                    this::sslContext,
                    this.headers,
                    this.config.method, body == null ? null : body.getBytes(charset()),
                    this.config.proxyHost,
                    Integer.parseInt(this.config.proxyPort),
                    Integer.parseInt(this.config.connectTimeoutMills),
                    Integer.parseInt(this.config.readTimeoutMills))
            );
            after(url, body, response);
            return analysis(response);
        } catch (Exception e) {
            throw PRException.of(e);
        }
    }

    /**
     * 请求数据
     *
     * @return
     */
    private Map<String, Object> dataMap() {
        // The default ignoreField drops ApiIgnore fields, which include the three fields declared
        // above.
        List<Field> fields = AccessibleHelp.fields(getClass(),
                f -> !ignoreField(f)
        );

        Map<String, Object> dataMap = ToMap.<String, Object>get(fields.size()).build();
        for (Field field : fields) {
            try {
                String name = field.getName();
                // An IllegalAccessException here is caught below, and that field is left out of
                // the map.
                Object obj = field.get(this);
                // An ApiValue default applies only when the field is null; its text passes through
                // the apiValue hook and is parsed to the field's type.
                if (obj == null) {
                    ApiValue apiValue = field.getAnnotation(ApiValue.class);
                    if (apiValue != null) {
                        obj = ToObject.parse(apiValue(apiValue.value()), field.getType());
                    }
                }
                Tuple2<Boolean, String> key = nameFilter(name, obj);
                // A null tuple or a true first element skips the field. Two fields mapped to the
                // same key leave only the later put.
                if (key == null || Validator.isTrue(key._1)) continue;
                Tuple2<Boolean, Object> value = valueFilter(name, obj);
                // The default valueFilter skips nulls: a null field without ApiValue gives (true,
                // null) and is omitted.
                if (value == null || Validator.isTrue(value._1)) continue;

                dataMap.put(key._2, value._2);
            } catch (IllegalAccessException ignore) {
                // ignore
            }
        }
        return dataMap;
    }

    /**
     * 是否忽略
     *
     * @param field
     * @return 是否忽略
     */
    protected boolean ignoreField(Field field) {
        return field.isAnnotationPresent(ApiIgnore.class);
    }


    /**
     * 解析ApiValue
     *
     * @param value
     * @return target value
     */
    protected String apiValue(String value) {
        return value;
    }

    /**
     * 数据名称过滤
     *
     * @param name
     * @param value
     * @return (是否略过，解析后名称)
     */
    protected Tuple2<Boolean, String> nameFilter(String name, Object value) {
        return Tuple2.apply(false, name);
    }

    /**
     * 数据值过滤
     *
     * @param name
     * @param value
     * @return (是否略过，解析后值)
     */
    protected Tuple2<Boolean, Object> valueFilter(String name, Object value) {
        return Tuple2.apply(value == null, value);
    }

    /**
     * 数据初始化
     *
     * @param data
     * @param dataMap
     */
    protected void init(D data, Map<String, Object> dataMap) {
    }

    /**
     * 获取请求地址
     *
     * @param dataMap 数据
     * @return
     */
    protected String url(Map<String, Object> dataMap) {
        // Ignores dataMap by default; override to build query strings from it.
        return this.config.url;
    }

    /**
     * 获取SSLContext
     *
     * @return null
     */
    protected SSLContext sslContext() {
        return null;
    }

    /**
     * 构建请求体
     *
     * @param dataMap 数据
     * @return null
     */
    protected String body(Map<String, Object> dataMap) {
        return null;
    }

    /**
     * 字符集
     *
     * @return UTF-8
     */
    protected Charset charset() {
        return StandardCharsets.UTF_8;
    }

    /**
     * 请求之前
     */
    protected void before(String url, String body) {

    }

    /**
     * 读取
     *
     * @param is
     * @return
     */
    protected String read(InputStream is) {
        // Decodes with charset(), so overriding it changes both request encoding and response
        // decoding.
        return IOHelp.read(IOHelp.getBr(is, charset()));
    }

    /**
     * 请求之后
     */
    protected void after(String url, String body, String response) {

    }

    /**
     * 解析
     *
     * @param response 返回数据
     * @return 返回值
     */
    protected abstract T analysis(String response);
}
