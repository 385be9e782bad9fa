/*
 * Plain record holding an id, name, title and avatar string.
 */
package app.model

data class Nutritionist(
    val id: Int,
    val name: String,
    val title: String,
    val avatar: String
) : Model
