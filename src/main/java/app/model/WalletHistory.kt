/*
 * One wallet history entry: amount, date, optional description, plus color, icon and background
 * strings.
 */
package app.model

data class WalletHistory(
    val id: Int,
    val amount: Double,
    val date: String,
    val desc: String?,
    val color: String,
    val icon: String,
    val background: String
): app.model.Model
