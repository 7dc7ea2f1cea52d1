/*
 * Resolves a channel identifier to a payment service and starts a payment through it. A static
 * block declares each channel once by mapping its identifier to an implementation class.
 * getPayment checks that declaration, then returns the cached instance, or creates one by
 * reflection through a no-arg constructor and hands it the context. launchPay builds on
 * getPayment: a found service gets a wrapping callback that logs the result and forwards it. An
 * empty, undeclared or uncreatable channel gets an immediate not-supported PayResult instead.
 * Instances are kept in a static map, one per identifier, for as long as the class is loaded.
 */
package com.dorratro.tgame.pay.tgame_pay_plugin.common;

import android.content.Context;
import android.text.TextUtils;

import com.dorratro.tgame.pay.tgame_pay_plugin.ali.ALiPayService;
import com.dorratro.tgame.pay.tgame_pay_plugin.contract.IPaymentService;
import com.dorratro.tgame.pay.tgame_pay_plugin.contract.model.PayResult;
import com.dorratro.tgame.pay.tgame_pay_plugin.util.PayLog;
import com.dorratro.tgame.pay.tgame_pay_plugin.wxapi.WeChatPayService;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付服务工厂
 * 缓存各支付渠道的 IPaymentService 实例；
 *
 * 注意 IPaymentService 默认携带了Context类型的上下文环境，可能存在导致内存泄露的风险！
 */
public class PaymentFactory {

    private static final String TAG = "PaymentFactory";
    /**
     * 支付策略集合
     * ： key -> Payment 支付渠道标识
     * ： value -> Payment 支付服务实例
     */
    private static final Map<String, IPaymentService> payStrategies = new HashMap<>();

    /**
     * 用于声明地所有支持的支付渠道
     * 新增地支付渠道必须在这里声明 key -> Payment 支付渠道标识
     *                     value -> Payment 支付服务提供者
     */
    private static final Map<String, Class<? extends IPaymentService>> supportPaymentChannel = new HashMap<>();
    static {
        // 支付宝
        declarePayChannel(ALiPayService.PAY_CHANNEL_ALI, ALiPayService.class);
        // 微信
        declarePayChannel("WECHAT", WeChatPayService.class);
    }

    /**
     * 获取实际的支付服务提供者
     * @param context 存在可能引起Context泄露的风险；
     * @param payment 支付渠道标识
     * @return 支付服务实例，找不到时返回 null
     */
    public static IPaymentService getPayment(Context context, String payment){
        if (TextUtils.isEmpty(payment)) {
           return null;
        }

        /**
         * 去核心配置中查找是否存在当前支持的支付渠道；
         *   如果不存在，直接返回 null ，表示无法找到能够支付的渠道；
         */
        if (!supportPaymentChannel.containsKey(payment)) {
            PayLog.e(TAG, "PaymentFactory crash => Native 支付组件 无法执行未声明的支付方式 ："+ payment);
            return null;
        }

        /**
         * 尝试从现有支付渠道中查找
         * 如果不存在 -> 尝试加载后生成新支付通道返回；
         * 如果存在 -> 直接返回
         */
        if (payStrategies.containsKey(payment)){
            // The cached instance is returned as is, so the context passed on this call is
            // ignored; the service keeps the context from its first creation.
            return payStrategies.get(payment);
        } else {
            IPaymentService service = tryLoadNewPaymentChannel(context, payment);
            if (service != null) {
                // Only successful creations are cached, so after a failed reflection attempt the
                // next call for that channel tries again.
                payStrategies.put(payment, service);
            }
            return service;
        }
    }

    /**
     * 根据声明的支付工具发起支付；
     * @param context 执行当前支付的 context
     * @param payment 统一支付渠道的标识
     * @param payParams 支付参数
     * @param callBack 支付结果回调
     */
    public static void launchPay(Context context, String payment, String payParams, IPaymentService.PayResultCallBack callBack) {
        IPaymentService payService = getPayment(context, payment);
        if (payService != null ) {
            // The service receives a wrapper rather than callBack itself, so every result is
            // logged before it reaches the caller.
            payService.launchPaySDK(payParams, result->{
                PayLog.d(TAG, "onMethodCall -> launchPaySDK -> result :" + result);
                callBack.onGeyPayResult(result);
            });
        } else {
            // The not-supported result is delivered synchronously on the calling thread, before
            // launchPay returns.
            PayResult failResult = new PayResult();
            failResult.setStatus(PayResult.PAY_NOT_SUPPORT);
            failResult.setMsg("支付错误：不支持的支付渠道！请检查传入的支付渠道参数！");
            callBack.onGeyPayResult(failResult);
            PayLog.d(TAG, "onMethodCall -> launchPaySDK : 无法查获取到对应支付通道的PaymentService实例");
        }
    }

    /**
     * 声明一个新的支持支付通道
     * @param channelIdentifier 支付渠道标识符
     * @param serviceClass 支付渠道的服务提供者
     */
    private static void declarePayChannel(String channelIdentifier, Class<? extends IPaymentService> serviceClass) {
        // Declaring the same identifier again replaces the earlier class. For example,
        // ALiPayService.PAY_CHANNEL_ALI, "ALIPAY_V2", maps to ALiPayService.
        supportPaymentChannel.put(channelIdentifier, serviceClass);
    }

    /**
     * 通过反射的方式，创建并初始化一个新的支付服务实例；
     *
     * @param context 传给支付服务的上下文
     * @param payment  支付渠道的标识符
     * @return 新的支付服务实例，创建失败时返回 null
     */
    private static IPaymentService tryLoadNewPaymentChannel(Context context, String payment) {
        // tClass is non-null here because getPayment has already checked supportPaymentChannel for
        // this key.
        Class<? extends IPaymentService> tClass = supportPaymentChannel.get(payment);
        IPaymentService service = null;
        try {
            // newInstance needs an accessible no-arg constructor; if construction fails, the
            // exception is caught below and service stays null.
            service = tClass.newInstance();
            service.setContext(context);
        } catch (Exception e) {
            PayLog.e(TAG, "tryLoadNewPaymentChannel error : \n通过反射创建新的支付通道失败，请检查PaymentService的子类是否有空参构造方法！原始堆栈信息 ：" + e.getMessage());
            e.printStackTrace();
        }
        return service;
    }
}
