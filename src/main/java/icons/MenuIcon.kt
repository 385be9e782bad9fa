package icons

/** The icon view under the name some screens build their bar icons with (setIcon, setColor, setPadding). */
typealias MenuIcon = com.lanrevan.provin.presentation.component.IconView
