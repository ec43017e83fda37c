package com.alipay;

import com.android.AppT;

/**
 * Each value is wrapped in double quotes exactly as given, without escaping, so no value may
 * contain a double quote.
 */
public class PayDemoActivity extends AppT {

	/**
	 * create the order info. 创建订单信息
	 * @param subject   商品名称
	 * @param body   商品内容描述
	 * @param price   商品价格
	 * @param notifyUrl   服务器异步通知页面路径
	 */
	public String getOrderInfo(String subject, String body,String price,int alipayOrderId,String notifyUrl,String partner,String seller,String orderInfoId) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + partner + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + seller + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + orderInfoId + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\""
				+ notifyUrl + "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo += "&return_url=\"m.alipay.com\"";

		// The result is key="value" pairs joined by &, in this fixed order, e.g.
		// partner="p"&seller_id="s"&out_trade_no="o"... with total_fee copied from the price
		// string.
		return orderInfo;
	}

}
