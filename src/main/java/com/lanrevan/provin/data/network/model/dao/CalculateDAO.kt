/*
 * Converts a Gson-deserialized calculation response into the app's Calculate model. map() passes
 * scalar fields through and hands each nested DAO (payment methods, calculation rows, parcels,
 * address) to that DAO's own map(), so the whole result is built in one pass.
 */
package com.lanrevan.provin.data.network.model.dao

import app.model.Calculate
import app.result.Mapper
import com.google.gson.annotations.SerializedName

class CalculateDAO(
	@SerializedName("payment_methods") val paymentMethods: List<PaymentMethodDAO>,
	@SerializedName("coupon_code") val couponCode: String?,
	@SerializedName("calculate") val calculate: List<CalculatePaymentDAO>,
	@SerializedName("to_pay") val toPay: Double,
	@SerializedName("raw_to_pay") val rawPay: Double,
	@SerializedName("next_order_id") val nextOrderId: String,
	@SerializedName("parcels") val parcels: List<OrderDAO.ParcelDAO>,
	@SerializedName("address") val address: AddressDAO,
	@SerializedName("info") val info: String?,
	@SerializedName("coupon_warning_msg") val couponWarningMsg: String?,
	@SerializedName("wallet") val wallet: Double?
) : Mapper<Calculate>
{
	/**
	 * Nested objects are converted eagerly, so an exception in any child map() ends the whole
	 * conversion. The bare null is positional: it fills the Calculate parameter after
	 * couponWarningMsg, and it compiles only while every named argument before it stays in
	 * declaration order.
	 */
	override fun map() = Calculate(
		paymentMethods = paymentMethods.map { it.map() },
		couponCode = couponCode,
		calculate = calculate.map { it.map() },
		toPay = toPay,
		rawPay = rawPay,
		nextOrderId = nextOrderId,
		parcels = parcels.map { it.map() },
		address = address.map(),
		info = info,
		couponWarningMsg = couponWarningMsg,
		null,
		wallet = wallet
	)

	/**
	 * One calculation row. value stays a String and color may be null, and map() passes both
	 * through unchanged.
	 */
	data class CalculatePaymentDAO(
		@SerializedName("name") val name: String,
		@SerializedName("value") val value: String,
		@SerializedName("bold") val bold: Boolean,
		@SerializedName("color") val color: String?
	) : Mapper<Calculate.CalculatePayment>
	{
		override fun map() = Calculate.CalculatePayment(
			name = name, value = value, bold = bold, color = color
		)
	}
}
