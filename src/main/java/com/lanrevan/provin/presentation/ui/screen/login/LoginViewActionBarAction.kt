/*
 * Function object that forwards each invocation to the login view's onActionBarClick.
 */
package com.lanrevan.provin.presentation.ui.screen.login

import login.LoginView

class LoginViewActionBarAction(private val owner: LoginView) : () -> Unit {
    override fun invoke() {
        owner.onActionBarClick()
    }
}
