/*
 * 替身 (stand-in): 代替支付宝 SDK (Alipay) 与微信支付 SDK (WeChat Pay)。
 * 这两家的收款服务在此无法接入, 所以这里不付任何钱: 总是回答"未支付"(用户取消)。
 * 只有测试自己调用 setPaidForTest(true) 之后, 才回答"已支付"。
 */
package pay;

public class ThirdPay {
	public static final int ALIPAY = 1;
	public static final int WXPAY = 2;

	private static boolean paid = false;

	/** 仅供测试: true 时之后的支付都回答已支付, 测试结束应设回 false */
	public static void setPaidForTest(boolean answerPaid) {
		paid = answerPaid;
	}

	/**
	 * 用支付宝(ALIPAY)或微信(WXPAY)付款
	 * @return true 已支付, false 未支付(取消)
	 */
	public static boolean pay(int payType, String money) {
		return paid;
	}
}
