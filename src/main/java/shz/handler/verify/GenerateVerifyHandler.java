package shz.handler.verify;

/**
 * 校验/邀请码生成处理器
 */
public interface GenerateVerifyHandler<T extends VerifyParam<?, ?>> {
    /**
     * 生成校验/邀请码
     */
    void generate(T t);

    /**
     * 校验校验/邀请码
     */
    void verify(T t);
}
