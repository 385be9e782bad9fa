package facebooklogin

import com.facebook.AccessToken

/**
 * What a Facebook sign-in hands back: the session's access token.
 */
class FacebookLoginResult(val accessToken: AccessToken)
