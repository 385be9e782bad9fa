/* Plain stand-in for Google Identity's saved password credential (Play services are not available here). */
package com.google.android.gms.auth.api.identity

class SignInPassword(val id: String?, val password: String?)
