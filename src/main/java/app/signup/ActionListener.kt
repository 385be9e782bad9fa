/*
 * Implementers decide what finishing does; the call itself carries no result.
 */
package app.signup

/**
 * A sheet that ends its flow (login, sign-up) on success.
 */
interface ActionListener {
    fun onFinish()
}
