/*
 * Holds the app's colours as ThemeColor values, each built from two colour ints. Only
 * BasicColors.blackOnWhite and whiteOnDark pass two different ints; every other constructor call
 * passes the same colour twice. Entries are created once, in declaration order, when the object is
 * first accessed. Derived entries such as orangeFaded must therefore stay below the colour they
 * read. A malformed hex string would make Color.parseColor throw during that initialisation. The
 * role names at the end are getters that return one of the base entries, so callers share the base
 * ThemeColor instance. BasicColors is a nested object initialised separately on its own first
 * access.
 */
package app.theme.colors

import android.graphics.Color
import ui.util.ThemeColor

object ColorPalette {
    /**
     * white, whiteSecondary, whiteTertiary, whiteQuaternary and pureWhite all hold opaque white
     * but are separate ThemeColor objects.
     */
    val white = ThemeColor(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"))
    val black = ThemeColor(Color.parseColor("#000000"), Color.parseColor("#000000"))
    /**
     * Same colour as black, as a separate object.
     */
    val shadowBlack = ThemeColor(Color.parseColor("#000000"), Color.parseColor("#000000"))
    val whiteSecondary = ThemeColor(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"))
    /** Screen and sheet background: white, or the dark surface in night mode. */
    val background get() = BasicColors.whiteOnDark
    /**
     * A colour int of 0 has alpha 0, so this is fully transparent in both values.
     */
    val transparent = ThemeColor(0, 0)
    val whiteTertiary = ThemeColor(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"))
    val whiteQuaternary = ThemeColor(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"))
    /**
     * Alpha 200 of 255, roughly 78% opaque, over a very light gray.
     */
    val translucentGray = ThemeColor(Color.argb(200, 243, 245, 247), Color.argb(200, 243, 245, 247))
    val orange = ThemeColor(Color.parseColor("#FE9920"), Color.parseColor("#FE9920"))
    val nearBlack = ThemeColor(Color.parseColor("#0D0E0F"), Color.parseColor("#0D0E0F"))
    val paleBlueGray = ThemeColor(Color.parseColor("#F5F7FA"), Color.parseColor("#F5F7FA"))
    val gray = ThemeColor(Color.parseColor("#9B9B9B"), Color.parseColor("#9B9B9B"))
    val darkGray = ThemeColor(Color.parseColor("#939393"), Color.parseColor("#939393"))
    val silver = ThemeColor(Color.parseColor("#C4C4C4"), Color.parseColor("#C4C4C4"))

    val smoke = ThemeColor(Color.parseColor("#F5F5F5"), Color.parseColor("#F5F5F5"))
    val ghostWhite = ThemeColor(Color.parseColor("#FCFCFC"), Color.parseColor("#FCFCFC"))
    val lightSlate = ThemeColor(Color.parseColor("#E4E7EB"), Color.parseColor("#E4E7EB"))

    // Parsed without being kept
    init {
        Color.parseColor("#CBD2D9")
        Color.parseColor("#CBD2D9")
    }

    val charcoal = ThemeColor(Color.parseColor("#525252"), Color.parseColor("#525252"))
    val slateGray = ThemeColor(Color.parseColor("#7B8794"), Color.parseColor("#7B8794"))
    val darkSlate = ThemeColor(Color.parseColor("#323F4B"), Color.parseColor("#323F4B"))

    init {
        Color.parseColor("#8A8A8A")
        Color.parseColor("#8A8A8A")
    }

    val dimGray = ThemeColor(Color.parseColor("#828282"), Color.parseColor("#828282"))
    val lightGray = ThemeColor(Color.parseColor("#E0E0E0"), Color.parseColor("#E0E0E0"))
    val pureWhite = ThemeColor(Color.WHITE, Color.WHITE)
    val amber = ThemeColor(Color.parseColor("#FFA400"), Color.parseColor("#FFA400"))
    /**
     * Derived entries read their source while the object initialises, so they must stay declared
     * below it; orangeFaded and orangeSoft apply withAlpha 25 and 51 to orange.
     */
    val orangeFaded = orange.withAlpha(25)
    val whiteFaded = white.withAlpha(63)
    val mediumGray = ThemeColor(Color.parseColor("#949494"), Color.parseColor("#949494"))
    val paleGray = ThemeColor(Color.parseColor("#EFEFEF"), Color.parseColor("#EFEFEF"))
    /**
     * Same colour as paleGray.
     */
    val paleGrayAlt = ThemeColor(Color.parseColor("#EFEFEF"), Color.parseColor("#EFEFEF"))
    val orangeSoft = orange.withAlpha(51)
    val coral = ThemeColor(Color.parseColor("#EB5757"), Color.parseColor("#EB5757"))
    /**
     * Derived from whiteTertiary rather than white; both hold #FFFFFF.
     */
    val whiteDim = whiteTertiary.withAlpha(76)
    val red = ThemeColor(Color.parseColor("#EC2D30"), Color.parseColor("#EC2D30"))
    val rose = ThemeColor(Color.parseColor("#DF5E78"), Color.parseColor("#DF5E78"))
    val green = ThemeColor(Color.parseColor("#0C9D61"), Color.parseColor("#0C9D61"))
    val offWhite = ThemeColor(Color.parseColor("#F9F9F9"), Color.parseColor("#F9F9F9"))
    val lightSmoke = ThemeColor(Color.parseColor("#F0F0F0"), Color.parseColor("#F0F0F0"))

    init {
        Color.parseColor("#E5E5E5")
        Color.parseColor("#E5E5E5")
    }

    val jetBlack = ThemeColor(Color.parseColor("#343434"), Color.parseColor("#343434"))
    val brightRed = ThemeColor(Color.parseColor("#EE4245"), Color.parseColor("#EE4245"))
    val mistGray = ThemeColor(Color.parseColor("#EDEDED"), Color.parseColor("#EDEDED"))
    val purple = ThemeColor(Color.parseColor("#5339AB"), Color.parseColor("#5339AB"))

    init {
        Color.parseColor("#9A7EFC")
        Color.parseColor("#9A7EFC")
    }

    val violet = ThemeColor(Color.parseColor("#6E44FF"), Color.parseColor("#6E44FF"))
    val deepIndigo = ThemeColor(Color.parseColor("#25145F"), Color.parseColor("#25145F"))
    val peachLight = ThemeColor(Color.parseColor("#FFD6A6"), Color.parseColor("#FFD6A6"))

    init {
        Color.parseColor("#44FF1A")
        Color.parseColor("#44FF1A")
    }

    val royalPurple = ThemeColor(Color.parseColor("#4429A4"), Color.parseColor("#4429A4"))
    val lavender = ThemeColor(Color.parseColor("#D3C7FF"), Color.parseColor("#D3C7FF"))
    val midnight = ThemeColor(Color.parseColor("#0E0E2C"), Color.parseColor("#0E0E2C"))
    val ashGray = ThemeColor(Color.parseColor("#ABABAB"), Color.parseColor("#ABABAB"))
    val neutralGray = ThemeColor(Color.parseColor("#999999"), Color.parseColor("#999999"))
    val darkPlum = ThemeColor(Color.parseColor("#231A43"), Color.parseColor("#231A43"))
    val blue = ThemeColor(Color.parseColor("#186FF2"), Color.parseColor("#186FF2"))
    val fogGray = ThemeColor(Color.parseColor("#E7E7E7"), Color.parseColor("#E7E7E7"))
    val periwinkle = ThemeColor(Color.parseColor("#7B5FDC"), Color.parseColor("#7B5FDC"))
    val pink = ThemeColor(Color.parseColor("#F14880"), Color.parseColor("#F14880"))
    val tangerine = ThemeColor(Color.parseColor("#FEAD4D"), Color.parseColor("#FEAD4D"))
    /**
     * Same colour as peachLight.
     */
    val peachSoft = ThemeColor(Color.parseColor("#FFD6A6"), Color.parseColor("#FFD6A6"))
    val smokeGray = ThemeColor(Color.parseColor("#E6E6E6"), Color.parseColor("#E6E6E6"))
    val brightGreen = ThemeColor(Color.parseColor("#30B900"), Color.parseColor("#30B900"))
    val skyBlue = ThemeColor(Color.parseColor("#32ADE6"), Color.parseColor("#32ADE6"))
    val navyBlue = ThemeColor(Color.parseColor("#0C2638"), Color.parseColor("#0C2638"))
    /**
     * Same colour as ghostWhite.
     */
    val frostWhite = ThemeColor(Color.parseColor("#FCFCFC"), Color.parseColor("#FCFCFC"))
    /**
     * Same colour as offWhite.
     */
    val pearlWhite = ThemeColor(Color.parseColor("#F9F9F9"), Color.parseColor("#F9F9F9"))
    val snowGray = ThemeColor(Color.parseColor("#F3F3F3"), Color.parseColor("#F3F3F3"))
    val graphite = ThemeColor(Color.parseColor("#676767"), Color.parseColor("#676767"))
    val warmGray = ThemeColor(Color.parseColor("#989692"), Color.parseColor("#989692"))
    val stoneGray = ThemeColor(Color.parseColor("#959595"), Color.parseColor("#959595"))
    val ashSilver = ThemeColor(Color.parseColor("#E1E1E1"), Color.parseColor("#E1E1E1"))

    /**
     * Nested object, initialised separately on its first access; background reaches it through a
     * getter.
     */
    object BasicColors {
        // Unlike the flat entries above, this one takes two different values: black and white swap
        // between them.
        val blackOnWhite = ThemeColor(Color.BLACK, Color.WHITE)
        // The second value is the dark surface #151518.
        val whiteOnDark = ThemeColor(Color.WHITE, Color.parseColor("#151518"))
        val successGreen = ThemeColor(Color.parseColor("#00D97F"), Color.parseColor("#00D97F"))
        val errorRed = ThemeColor(Color.parseColor("#E81819"), Color.parseColor("#E81819"))
        val warningYellow = ThemeColor(Color.parseColor("#FFB800"), Color.parseColor("#FFB800"))
        val infoBlue = ThemeColor(Color.parseColor("#0052CC"), Color.parseColor("#0052CC"))
    }

    // Role names callers use, each one of the colours above.
    val DarkPrimary get() = deepIndigo
    /**
     * Each role is a getter, so it is resolved on every read and returns the same instance as the
     * base entry it names. Several roles share one entry; for example, cardBackground,
     * navigationBar and surface all return white.
     */
    val accent get() = orange
    val badgeBackground get() = red
    val border get() = lightGray
    val cardBackground get() = white
    val cardBorder get() = lightSlate
    /**
     * error and errorText return the same errorRed instance.
     */
    val error get() = BasicColors.errorRed
    val errorText get() = BasicColors.errorRed
    val highlight get() = lavender
    val hint get() = silver
    val iconTint get() = darkSlate
    val labelText get() = charcoal
    val linkText get() = blue
    val mutedGray get() = mediumGray
    val navigationBar get() = white
    /**
     * Same entry as border.
     */
    val outline get() = lightGray
    val primaryText get() = nearBlack
    val secondaryText get() = slateGray
    val softPeriwinkle get() = periwinkle
    val softPurple get() = lavender
    val surface get() = white
    val textGray get() = gray
    /**
     * Same entry as primaryText.
     */
    val textPrimary get() = nearBlack
}
