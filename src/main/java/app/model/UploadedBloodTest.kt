/*
 * Describes one uploaded blood test by name, date, code and whether its result is available.
 */
package app.model

data class UploadedBloodTest(
    val id: Int,
    val name: String,
    val date: String,
    val status: Status,
    val resultAvailable: Boolean,
    val code: String
): Model {
    /**
     * Display status as three strings: description, icon and color.
     */
    data class Status(
        val desc: String,
        val icon: String,
        val color: String
    ): Model
}
