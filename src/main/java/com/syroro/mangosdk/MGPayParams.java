/*
 * Holds the parameters of one payment request. String setters pass their input through
 * MangoUtil.toValidString, except setNotifyUrl, which stores its value as given. The price and
 * quantity setters clamp to a minimum of 1. checkVaild tests the required fields in a fixed order
 * and returns the message for the first one that fails. toJson serializes all ten fields under
 * their own names.
 */
package com.syroro.mangosdk;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 支付数据实体类，进行支付时的必须参数。
 */
public class MGPayParams {
	/**
	 * Error texts returned by checkVaild, one for each rule it tests.
	 */
	private static final String EMPTY_ORDER_ID = "订单Id不能为空";
	private static final String EMPTY_GOODS_ID = "商品Id不能为空";
	private static final String EMPTY_GOODS_NAME = "商品名称不能为空";
	private static final String EMPTY_GOODS_DES = "商品描述不能为空";
	private static final String EMPTY_TOTAL_PRICE = "商品价格不能小于1分";
	private static final String EMPTY_AMOUNT = "商品数量不能小于1";
	private static final String EMPTY_CURRENCY = "虚拟币名称不能为空";
	private static final String EMPTY_USER_ID = "用户Id不能为空";

	private String orderId;
	private String goodsId;
	private String goodsName;
	private String goodsDes;
	private int totalPrice;
	private int amount;
	private String currency;
	private String userId;

	private String customData;
	// 支付的异步回调地址
	private String notifyUrl;

	/**
	 * Strings start empty and both counts start at 1, so a fresh object fails checkVaild on the
	 * order id first.
	 */
	public MGPayParams() {
		this.orderId = "";
		this.goodsId = "";
		this.goodsName = "";
		this.goodsDes = "";
		this.totalPrice = 1;
		this.amount = 1;
		this.currency = "";
		this.userId = "";
		this.customData = "";
		this.notifyUrl = "";
	}

	/**
	 * 获取支付的异步回调地址
	 * 
	 * @return
	 */
	public String getNotifyUrl() {
		return notifyUrl;
	}

	/**
	 * 设置支付的异步回调地址
	 */
	public void setNotifyUrl(String notifyUrl) {
		// Stored as given, without the toValidString pass that the other string setters apply.
		this.notifyUrl = notifyUrl;
	}

	/**
	 * 获取订单Id
	 * 
	 * @return
	 */
	public String getOrderId() {
		return orderId;
	}

	/**
	 * 设置订单Id
	 */
	public void setOrderId(String orderId) {
		// Like every other string setter except setNotifyUrl, this passes its input through
		// MangoUtil.toValidString.
		this.orderId = MangoUtil.toValidString(orderId);
	}

	/**
	 * 获取商品Id
	 * 
	 * @return
	 */
	public String getGoodsId() {
		return goodsId;
	}

	/**
	 * 设置商品Id
	 */
	public void setGoodsId(String goodsId) {
		this.goodsId = MangoUtil.toValidString(goodsId);
	}

	/**
	 * 获取商品名称
	 * 
	 * @return
	 */
	public String getGoodsName() {
		return goodsName;
	}

	/**
	 * 设置商品名称
	 */
	public void setGoodsName(String goodsName) {
		this.goodsName = MangoUtil.toValidString(goodsName);
	}

	/**
	 * 获取商品描述
	 * 
	 * @return
	 */
	public String getGoodsDes() {
		return goodsDes;
	}

	/**
	 * 设置商品描述
	 */
	public void setGoodsDes(String goodsDes) {
		this.goodsDes = MangoUtil.toValidString(goodsDes);
	}

	/**
	 * 获取商品总价格，单位为分（1元=100分）
	 * 
	 * @return
	 */
	public int getTotalPrice() {
		return totalPrice;
	}

	/**
	 * 设置商品总价格，单位为分（1元=100分）
	 */
	public void setTotalPrice(int totalPrice) {
		// Values below 1 become 1. For example, 0 or -50 is stored as 1, while 100 (1 yuan) is
		// stored unchanged.
		this.totalPrice = totalPrice < 1 ? 1 : totalPrice;
	}

	/**
	 * 获取商品数量
	 * 
	 * @return
	 */
	public int getAmount() {
		return amount;
	}

	/**
	 * 设置商品数量
	 */
	public void setAmount(int amount) {
		// The same clamp as setTotalPrice: 0 or a negative count is stored as 1.
		this.amount = amount < 1 ? 1 : amount;
	}

	/**
	 * 获取虚拟币名称
	 * 
	 * @return
	 */
	public String getCurrency() {
		return currency;
	}

	/**
	 * 设置虚拟币名称
	 */
	public void setCurrency(String currency) {
		this.currency = MangoUtil.toValidString(currency);
	}

	/**
	 * 获取用户Id
	 * 
	 * @return
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * 设置用户Id
	 */
	public void setUserId(String userId) {
		this.userId = MangoUtil.toValidString(userId);
	}

	/**
	 * 获取自定义数据
	 * 
	 * @return
	 */
	public String getCustomData() {
		return customData;
	}

	/**
	 * 设置自定义数据
	 */
	public void setCustomData(String customData) {
		this.customData = MangoUtil.toValidString(customData);
	}

	/**
	 * SDK内部判断必填参数是否有效
	 * 
	 * @return 若有填写错误参数，则返回错误提示
	 */
	public String checkVaild() {
		// The checks run in this order: orderId, goodsId, goodsName, goodsDes, totalPrice, amount,
		// currency, userId. Only the first failure is reported, and an empty string means every
		// check passed. For example, with only userId empty, EMPTY_USER_ID is returned. customData
		// and notifyUrl are not checked.
		return TextUtils.isEmpty(orderId) ? EMPTY_ORDER_ID
				: TextUtils.isEmpty(goodsId) ? EMPTY_GOODS_ID
						: TextUtils.isEmpty(goodsName) ? EMPTY_GOODS_NAME
								: TextUtils.isEmpty(goodsDes) ? EMPTY_GOODS_DES
										: totalPrice <= 0 ? EMPTY_TOTAL_PRICE
												: amount <= 0 ? EMPTY_AMOUNT
														: TextUtils
																.isEmpty(currency) ? EMPTY_CURRENCY
																: TextUtils
																		.isEmpty(userId) ? EMPTY_USER_ID
																		: "";
	}

	/**
	 * 转换为JSON字符串
	 * 
	 * @return JSON字符串
	 */
	public String toJson() {
		// Keys match the field names. totalPrice and amount go in as numbers, and the rest go in
		// as strings.
		JSONObject json = new JSONObject();
		try {
			json.put("orderId", orderId);
			json.put("goodsId", goodsId);
			json.put("goodsName", goodsName);
			json.put("goodsDes", goodsDes);
			json.put("totalPrice", totalPrice);
			json.put("amount", amount);
			json.put("currency", currency);
			json.put("userId", userId);
			json.put("customData", customData);
			json.put("notifyUrl", notifyUrl);
		} catch (Exception e) {
			// If a put throws, the JSON built up to that point is still returned.
			e.printStackTrace();
		}
		return json.toString();
	}
}
