/*
 * Gson request body describing the client in three nested objects: carrier, device and OS.
 * CarrierDTO and OsDTO can be built with no arguments because every one of their fields has a
 * default. OsDTO reads the running Android SDK level from Build.VERSION.SDK_INT when it is
 * constructed.
 */
package api.request

import android.os.Build
import com.google.gson.annotations.SerializedName as JsonName

data class DeviceAuthDTO(
    @JsonName("carrier")
    val carrier: CarrierDTO,
    @JsonName("device")
    val device: DeviceDTO,
    @JsonName("os")
    val os: OsDTO,
) {
    data class CarrierDTO(
        @JsonName("allowsVOIP")
        val allowsVOIP: Boolean = true,
    )

    data class OsDTO(
        @JsonName("type")
        val type: String = "Android",
        @JsonName("version")
        val version: String = Build.VERSION.SDK_INT.toString(),
    )

    /**
     * The platform and uid fields have no default and must be supplied, while name falls back to
     * "None".
     */
    data class DeviceDTO(
        @JsonName("capacity")
        val capacity: String?,
        @JsonName("name")
        val name: String = "None",
        @JsonName("platform")
        val platform: String,
        @JsonName("uid")
        val uid: String,
        @JsonName("freshId")
        val freshId: String?,
    )
}
