/*
 * Builds interface fakes with java.lang.reflect.Proxy, sending every call to one lambda by method
 * name, plus the session store and language fakes the data tests share.
 */
package com.lanrevan.provin.data

import app.language2.LanguageManager
import app.prefs.SessionStore
import java.lang.reflect.Proxy

/** An interface answered by [answer] with the called method's name and arguments. */
internal inline fun <reified T> fake(crossinline answer: (String, Array<Any?>?) -> Any?): T =
  Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, args ->
    answer(method.name, args)
  } as T

/** A session store kept in a map: save/set write, get/has read. */
internal fun mapSessionStore(): SessionStore {
  val values = HashMap<String, Any?>()
  return fake { name, args ->
    when {
      // The key is the method name without its prefix, so saveToken and getToken share the key
      // Token; the first argument is stored, or null when there is none.
      name.startsWith("save") || name.startsWith("set") -> { values[name.removePrefix("save").removePrefix("set")] = args?.firstOrNull(); Unit }
      name.startsWith("get") -> values[name.removePrefix("get")]
      // has is true once a non-null value has been saved under that key.
      name.startsWith("has") -> values[name.removePrefix("has")] != null
      else -> false
    }
  }
}

/** A language manager whose current language is English. */
internal fun englishLanguage(): LanguageManager = fake { name, _ -> if (name == "getCurrentLanguageId") "en" else null }
