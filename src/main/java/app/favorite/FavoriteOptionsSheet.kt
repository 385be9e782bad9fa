/*
 * Builds a bottom sheet of tappable option rows for a single favorite list; each row passes
 * `favorite` to its callback and then dismisses the sheet. "Add To Cart" and "Share list" are
 * always shown, "Edit Name" and "Remove list" only when `favorite.isMine`, and "Edit list" only
 * when `isOwnList`. Every row is built first and only then added or skipped, all into one vertical
 * column that becomes the sheet's content.
 */
package app.favorite

import android.content.Context
import android.view.ViewGroup
import android.widget.LinearLayout
import ui.listeners.LinearLayoutParams
import localization.Strings
import com.lanrevan.provin.core.entity.Favorite
import com.lanrevan.provin.presentation.ui.architecture.BaseBottomSheetDialog
import com.lanrevan.provin.presentation.ui.view.Typography
import ui.banner.InfoBanner

/**
 * `isOwnList` is not stored; it only decides whether "Edit list" appears and whether "Remove list"
 * hides its divider. `onSelectClickListener` is the only non-null callback, and it is fired by the
 * "Share list" row.
 */
class FavoriteOptionsSheet(
    context: Context,
    isOwnList: Boolean,
    val favorite: Favorite,
    val onEditNameClickListener: ((Favorite) -> Unit)?,
    val onAddToCartClickListener: ((Favorite) -> Unit)?,
    val onSelectClickListener: (Favorite) -> Unit,
    val onRemoveListClickListener: ((Favorite) -> Unit)?,
    val onEditListClickListener: ((Favorite) -> Unit)?,
) : BaseBottomSheetDialog(
    context = context,
    withDone = true,
) {
    init {
        // The title is localized, centered and set in B18 typography before any rows are built.
        setDialogTitle(Strings.localize("More"))
        toolbar.moveTitleToCenter()
        with(toolbar) {
            setTypographyTitle(Typography.B18)
        }

        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL

            // The qualified `context` names the dialog's context instead of the `LinearLayout`
            // receiver's.
            InfoBanner(this@FavoriteOptionsSheet.context).apply {
                setContent(Strings.localize("Edit Name"), hideDivider = true)

                setOnClickListener {
                    // The safe call means a null listener still closes the sheet without doing
                    // anything else.
                    onEditNameClickListener?.invoke(favorite)
                    dismiss()
                }
            }.also { banner ->
                if (favorite.isMine) {
                    addView(
                        banner, LinearLayoutParams.matchWrap()
                    )
                }
            }

            InfoBanner(this@FavoriteOptionsSheet.context).apply {
                setContent(Strings.localize("Add To Cart"), hideDivider = true)

                setOnClickListener {
                    onAddToCartClickListener?.invoke(favorite)
                    dismiss()
                }
            }.also { banner ->
                addView(
                    banner, LinearLayoutParams.matchWrap()
                )
            }

            InfoBanner(this@FavoriteOptionsSheet.context).apply {
                setContent(Strings.localize("Share list"), hideDivider = true)

                setOnClickListener {
                    onSelectClickListener(favorite)
                    dismiss()
                }
            }.also { banner ->
                addView(
                    banner, LinearLayoutParams.matchWrap()
                )
            }

            InfoBanner(this@FavoriteOptionsSheet.context).apply {
                // The divider is hidden when `isOwnList` is true, which is exactly when "Edit
                // list" is added below this row.
                setContent(Strings.localize("Remove list"), hideDivider = isOwnList)

                setOnClickListener {
                    onRemoveListClickListener?.invoke(favorite)
                    dismiss()
                }
            }.also { banner ->
                if (favorite.isMine) {
                    addView(
                        banner, LinearLayoutParams.matchWrap()
                    )
                }
            }

            InfoBanner(this@FavoriteOptionsSheet.context).apply {
                // This row always keeps its divider.
                setContent(Strings.localize("Edit list"), hideDivider = false)

                setOnClickListener {
                    onEditListClickListener?.invoke(favorite)
                    dismiss()
                }
            }.also { banner ->
                if (isOwnList) {
                    addView(
                        banner, LinearLayoutParams.matchWrap()
                    )
                }
            }
        }.also { view ->
            setupView(
                view = view,
                heightPx = ViewGroup.LayoutParams.WRAP_CONTENT,
            )
        }
    }
}
