package app.model

/**
 * One price row of a blood-test calculation; the wire row is the same as an order's.
 */
typealias PaymentPriceByCurrency = Calculate.CalculatePayment
