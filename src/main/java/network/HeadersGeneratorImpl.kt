package network

import android.os.Build
import android.util.Log
import app.common.AndroidParameterUtils
import app.device.RequestSigner
import app.language2.LanguageManager
import app.prefs.SessionStore
import com.lanrevan.nzcodebase.extenstions.LogTags
import xb.HeaderPair
import java.util.Random

class HeadersGeneratorImpl(
  private val encryptionUtils: RequestSigner,
  private val localizationManager: LanguageManager,
  private val settingRepository: SessionStore,
  private val androidParameterUtils:AndroidParameterUtils
) : HeadersGenerator {
  /**
   * Builds the headers sent with every request.
   *
   *  'x-reqid'
   *  A random id for the request.
   *  'x-hash'
   *  A signature over the request id, the body length and the session token.
   *  'lang'
   *  The current language, when one is set.
   *  'x-token'
   *  The session token, when one is stored.
   *  'country'
   *  The id of the stored country, when one is set.
   */
  override fun getHeaders(length: Long?): ArrayList<HeaderPair> {
    // One id feeds both x-reqid and x-hash, so it is generated once per call.
    val requestId = generateRequestId()
    return arrayListOf<HeaderPair>().also { headerList ->
      headerList.addAll(setOf(
        HeaderPair("user-agent", "Provin/1.3.5/20712; " + "production"),
        HeaderPair("Accept", "application/json"),
        HeaderPair("x-reqid", requestId),
        HeaderPair("x-hash", computeSignature(requestId,length)),
        HeaderPair("lanrevan-os", "Android"),
        HeaderPair("lanrevan-version", "${Build.VERSION.SDK_INT}"),
        HeaderPair("lanrevan-build", 20712.toString()),
        HeaderPair("lanrevan-env", "production"),
        HeaderPair("lanrevan-model", Build.MODEL),
        HeaderPair("lanrevan-manufacturer", Build.MANUFACTURER),
      ))
      headerList.let {
        if (localizationManager.getCurrentLanguageId() != null) {
          it.add(HeaderPair("lang", localizationManager.getCurrentLanguageId()!!))
        }
      }

      headerList.let {
        if(settingRepository.hasToken()){
          it.add(HeaderPair("x-token", settingRepository.getToken()!!.accessToken))
        }
      }
      headerList.let {
        settingRepository.getCountry()?.let { country ->
          it.add(HeaderPair("country", country.id.toString()))
        }
      }

      Log.i(LogTags.tagOf(this), "getHeaders: ${headerList.map { it.name }}")
    }
  }


  override fun generateRequestId(): String {
    val charPool = "abcdefghijklmnopqrstuvwxyz".toCharArray()
    var requestId = ""
    // 32 characters, each drawn from the 26 lowercase letters.
    repeat(32) {
      requestId += charPool[Random().nextInt(charPool.size)]
    }
    return requestId
  }

  override fun computeSignature(requestId: String, length: Long?): String {
    var plaintext = requestId
    // Zero and negative lengths are left out of the signed text.
    if (length != null && length > 0)
      plaintext += length.toString()
    if (settingRepository.hasToken())
      plaintext += settingRepository.getToken()!!.accessToken
    // E.g. id "abc…" with length 42 and token "t" signs "abc…42t". A null digest becomes an empty
    // header value.
    return RequestSigner.hmacSha256Hex(plaintext, encryptionUtils.getSecondarySecret()) ?: ""
  }

}
