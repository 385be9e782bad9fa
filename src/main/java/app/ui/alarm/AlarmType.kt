/*
 * A Gson type token that captures Alarm where a Type is needed.
 */
package app.ui.alarm

import com.google.gson.reflect.TypeToken
import com.lanrevan.provin.core.entity.Alarm

class AlarmType : TypeToken<Alarm>()
