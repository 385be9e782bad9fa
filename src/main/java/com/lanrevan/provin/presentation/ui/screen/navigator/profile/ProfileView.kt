/*
 * Builds a scrollable profile and settings screen as one vertical column inside a ScrollView. The
 * column holds a header (the signed-in view or the sign-in row), then wallet, account, settings,
 * support, version and logout sections, and a footer. Rows only forward taps to the constructor
 * callbacks. Login-dependent views read isLoggedIn() once in init and again on each
 * updateVisibility() call, so the owner must call updateVisibility after login state changes. The
 * notification switch takes its state through setCheckedSwitchButton and reports user changes
 * through onNotificationToggled.
 */
package com.lanrevan.provin.presentation.ui.screen.navigator.profile

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import com.lanrevan.LanrevanUtils.Resources.model.Resource
import com.lanrevan.provin.core.entity.Country
import com.lanrevan.provin.presentation.component.IconView
import com.lanrevan.provin.presentation.ui.view.Typography
import localization.Strings
import app.views.setTextColor
import app.ui.text.setTextAppearance
import dimens.dp
import com.lanrevan.nzcodebase.ui.drawable.ShapeBuilder
import app.animation.ScaleBounceAnimator
import app.icon.ResourceProvider
import app.language2.LanguageManager
import app.theme.colors.ColorPalette
import app.theme.colors.DimensionUtils
import ui.listeners.FrameParams
import ui.listeners.LinearLayoutParams
import app.ui.rows.IconTextRow
import app.ui.rows.ArrowRow
import app.ui.rows.SwitchRow
import app.ui.rows.SectionView
import app.ui.card.StyledTextView
import app.views.ViewColors
import app.ui.image.load
import java.io.File

class ProfileView(
    context: Context, private val isLoggedIn: () -> Boolean,
    private val localizationManager: LanguageManager,
    country: Country?,
    private val onWalletClick: () -> Unit,
    private val onSignInClick: () -> Unit,
    private val onMyOrdersClick: () -> Unit,
    private val onMyAddressesClick: () -> Unit,
    private val onMyListClick: () -> Unit,
    private val onNotifyMeListClick: () -> Unit,
    private val onLanguageClick: () -> Unit,
    private val onCountryClick: () -> Unit,
    private val onTermsClick: () -> Unit,
    private val onPrivacyClick: () -> Unit,
    private val onNotificationToggled: (Boolean) -> Unit,
    private val onContactClick: () -> Unit,
    private val onAboutClick: () -> Unit,
    private val onRemindersClick: () -> Unit,
    @JvmField val onLogoutClick: () -> Unit,
    private val onBloodTestClick: () -> Unit,
    private val onVersionClick: () -> Unit,
    private val onAccountClick: () -> Unit
) : ScrollView(context) {
    /**
     * Set from the return value of addItem in init. The safe call in updateVisibility makes a null
     * value a no-op.
     */
    private var logoutItem: LinearLayout? = null
    /**
     * Public so the owner can reach its name, email and edit-icon views; this class never sets
     * their text.
     */
    val afterLoginView: AfterLoginView
    private val signInView: SignInView
    /**
     * Kept as a field, like walletSection, only because updateVisibility toggles it; the settings,
     * support and version sections are never hidden.
     */
    private val accountSection: SectionView
    private val walletSection: SectionView

    /**
     * Declared above init because initializers and init blocks run in declaration order; placed
     * below init, it would not yet exist when the Settings section adds it. Every checked change
     * is forwarded to onNotificationToggled.
     */
    private val notificationSwitch = SwitchRow(context, localizationManager).apply {
        setTitle(Strings.getString("Notification"))
        setOnCheckedChangeListener { _, isChecked -> onNotificationToggled(isChecked) }
    }

    init {
        // ScrollView accepts a single direct child, so every section goes into this one vertical
        // layout.
        val contentLayout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPaddingRelative(0, 0, 0, dp(20))
        }


        // The lambda becomes the edit icon's handler, so tapping the icon calls onSignInClick.
        // Starting as GONE is overridden by the visibility set at the end of init.
        afterLoginView = AfterLoginView {
            onSignInClick()
        }.apply {
            visibility = View.GONE
        }

        // Tapping anywhere on this row calls onAccountClick, not onSignInClick.
        signInView = SignInView().apply {
            setOnClickListener { onAccountClick() }
        }
        with(contentLayout) {
            // Both headers share the top of the column; the end of init and updateVisibility show
            // exactly one of them.
            addView(afterLoginView, LinearLayoutParams.create())
            addView(signInView, LinearLayoutParams.create())

            walletSection = SectionView(context).apply {
                addItem(IconTextRow(context, localizationManager).apply {
                    titleText.text = Strings.getString("Wallet")
                    titleText.setTextAppearance(Typography.B16)
                    icon.visibility = View.VISIBLE
                    icon.setIcon("g_arrow-ios-forward-outline")
                    icon.setColor(ColorPalette.mediumGray)
                    // The description doubles as a badge: white text on a green rounded shape with
                    // a 16dp corner radius.
                    setDescription(Strings.getString("New"), Typography.B12)
                    // Badge look for the description
                    descriptionText.setTextColor(ColorPalette.white)
                    descriptionText.background = ShapeBuilder(context).apply {
                        properties.shape = 0
                        cornerRadius(dp(16))
                        solidColor(ColorPalette.green)
                    }.build()
                    setOnClickListener { onWalletClick() }
                })
                // Computed once here; later login changes reach this section only through
                // updateVisibility.
                visibility = if (isLoggedIn()) View.VISIBLE else View.GONE
            }
            addView(
                walletSection, LinearLayoutParams.create().apply {
                    topMargin = dp(20)
                })

            // Rows appear in the order they are added, so reordering these addItem calls reorders
            // the screen.
            accountSection = SectionView(context).apply {
                setHeaderText(Strings.getString("Account"))
                addItem(
                    ArrowRow(
                        context,
                        localizationManager
                    )
                        .apply {
                            setTitle(Strings.getString("My Orders"))
                            setOnClickListener { onMyOrdersClick() }
                        })
                addItem(
                    ArrowRow(context, localizationManager).apply {
                        setTitle(Strings.getString("Blood Test"))
                        setOnClickListener { onBloodTestClick() }
                    })
                addItem(ArrowRow(context, localizationManager).apply {
                    setTitle(Strings.getString("My Addresses"))
                    setOnClickListener { onMyAddressesClick() }
                })
                addItem(ArrowRow(context, localizationManager).apply {
                    setTitle(Strings.getString("My List"))
                    setOnClickListener { onMyListClick() }
                })
                addItem(
                    ArrowRow(
                        context,
                        localizationManager
                    )
                        .apply {
                            setTitle(Strings.getString("Notify Me List"))
                            setOnClickListener { onNotifyMeListClick() }
                        })
                // The reminder list's row: the screen wires its callback, onRemindersClick, to that list.
                addItem(ArrowRow(context, localizationManager).apply {
                    setTitle(Strings.getString("Reminders"))
                    setOnClickListener { onRemindersClick() }
                })
                visibility = if (isLoggedIn()) View.VISIBLE else View.GONE
            }
            addView(accountSection, LinearLayoutParams.create())


            addView(SectionView(context).apply {
                setHeaderText(Strings.getString("Settings"))
                addItem(notificationSwitch)
                addItem(ArrowRow(context, localizationManager).apply {
                    setTitle(Strings.getString("Language"))
                    // If currentLanguage or its name is null, the row shows only its title. The
                    // value is read once, so a later language change is not reflected here.
                    localizationManager.currentLanguage?.name?.let {
                        setDescription(it, Typography.M14)
                    }
                    setOnClickListener { onLanguageClick() }
                })
                addItem(ArrowRow(context, localizationManager).apply {
                    setTitle(Strings.getString("Country"))
                    // A null country leaves the row with only its title. Otherwise the name
                    // follows layout direction: with isRtl() true it shows arabicName, otherwise
                    // englishName, plus the country image.
                    country?.let {
                        setDescription(
                            if (localizationManager.isRtl()) it.arabicName else it.englishName,
                            Typography.M14
                        )
                        setImage(it.image)
                    }
                    setOnClickListener { onCountryClick() }
                })
            }, LinearLayoutParams.create())

            addView(SectionView(context).apply {
                setHeaderText(Strings.getString("Support"))
                addItem(ArrowRow(context, localizationManager).apply {
                    setTitle(Strings.getString("Terms & Conditions"))
                    setOnClickListener { onTermsClick() }
                })
                addItem(ArrowRow(context, localizationManager).apply {
                    setTitle(Strings.getString("Privacy Policy"))
                    setOnClickListener { onPrivacyClick() }
                })
                addItem(ArrowRow(context, localizationManager).apply {
                    setTitle(Strings.getString("Contact Us"))
                    setOnClickListener { onContactClick() }
                })
                addItem(ArrowRow(context, localizationManager).apply {
                    setTitle(Strings.getString("About Us"))
                    setOnClickListener { onAboutClick() }
                })
            }, LinearLayoutParams.create())

            // Titles and descriptions here are literal strings passed straight in, not looked up
            // through Strings, so they do not change with language.
            addView(SectionView(context).apply {
                setHeaderText(Strings.getString("Version"))
                addItem(IconTextRow(context, localizationManager).apply {
                    setTitle("App")
                    setDescription("1.3.5 (#20712)", Typography.M14)
                })
                addItem(IconTextRow(context, localizationManager).apply {
                    setTitle("NCS™")
                    setDescription("1.4.26 (#1)", Typography.M14)
                })
            }, LinearLayoutParams.create())

            addView(SectionView(context).apply {
                // The visibility below is applied to whatever addItem returns, and that same
                // object is stored in logoutItem for updateVisibility to toggle.
                logoutItem = addItem(IconTextRow(context, localizationManager).apply {
                    setTitle(Strings.getString("Logout"))
                    icon.visibility = View.VISIBLE
                    icon.setIcon("logout")
                    icon.setColor(ColorPalette.coral)
                    setOnClickListener { onLogoutClick() }
                }).apply {
                    visibility = if (isLoggedIn()) View.VISIBLE else View.GONE
                }
            }, LinearLayoutParams.create().apply {
                topMargin = dp(20)
            })
            val poweredByLanrevan = PoweredByLanrevan()
            addView(
                poweredByLanrevan, LinearLayoutParams.create().apply {
                    topMargin = dp(20)
                    // Reads the dimension keyed by General.Button.height, with 50 passed as the
                    // default.
                    bottomMargin = DimensionUtils.readDp("General.Button.height", 50)
                })
        }

        // Added once as the ScrollView's only child; adding a second child here would be rejected
        // by ScrollView.
        addView(contentLayout, FrameParams.FrameParamsFactory.create())
        // Both lines test the same predicate with opposite results, so the signed-in header and
        // the sign-in row are never meant to show together.
        afterLoginView.visibility = if (isLoggedIn()) View.VISIBLE else View.GONE
        signInView.visibility = if (!isLoggedIn()) View.VISIBLE else View.GONE
    }

    /**
     * Re-reads isLoggedIn() for each of the five login-dependent views: logout item, both headers,
     * account and wallet. The views that were built with fixed visibility are left alone.
     */
    fun updateVisibility() {
        logoutItem?.visibility = if (isLoggedIn()) View.VISIBLE else View.GONE

        afterLoginView.visibility = if (isLoggedIn()) View.VISIBLE else View.GONE
        signInView.visibility = if (!isLoggedIn()) View.VISIBLE else View.GONE
        accountSection.visibility = if (isLoggedIn()) View.VISIBLE else View.GONE
        walletSection.visibility = if (isLoggedIn()) View.VISIBLE else View.GONE
    }

    /**
     * Sets the switch from outside, for example from stored settings.
     */
    fun setCheckedSwitchButton(it: Boolean) {
        notificationSwitch.setChecked(it)
    }

    /**
     * Inner class so it can use the outer context and localizationManager. It lays out an orange
     * label followed by a 20dp forward arrow.
     */
    inner class SignInView : LinearLayout(context) {
        init {

            orientation = HORIZONTAL
            ViewColors.setBackgroundColor(this, ColorPalette.white)

            addView(StyledTextView(context).apply {
                setText(Strings.getString("Sign in/create account"))
                setTextAppearance(Typography.B16)
                setTextColor(ColorPalette.orange)

            }, LinearLayoutParams.createWrap().apply {
                marginStart = dp(20)
            })
            addView(IconView(context).also {
                it.setIcon("g_arrow-ios-forward-outline")
                it.setColor(ColorPalette.mediumGray)
                // In right-to-left layouts the arrow is rotated half a turn so it points toward
                // the end of the row.
                if (localizationManager.isRtl()) {
                    it.rotation = 180f
                }
            }, LinearLayoutParams(
                dp(20), dp(20)
            ).apply {
                gravity = Gravity.CENTER
                marginEnd = dp(20)
            })
        }
    }

    /**
     * A column with name and email, followed by an edit icon. onEditClick is attached only to the
     * icon, so taps elsewhere on this header do nothing here.
     */
    inner class AfterLoginView(onEditClick: () -> Unit) : LinearLayout(context) {

        val nameTextView: StyledTextView
        val emailTextView: StyledTextView
        val iconView: IconView

        init {

            orientation = HORIZONTAL
            ViewColors.setBackgroundColor(this, ColorPalette.paleGray)


            addView(LinearLayout(context).apply {
                orientation = VERTICAL

                nameTextView = StyledTextView(context).apply {
                    setTextAppearance(Typography.B16)
                    setTextColor(ColorPalette.shadowBlack)
                }
                addView(nameTextView, LinearLayoutParams.createFill().apply {
                    marginStart = dp(20)
                })
                emailTextView = StyledTextView(context).apply {
                    setTextAppearance(Typography.R12)
                    setTextColor(ColorPalette.mediumGray)
                }
                addView(emailTextView, LinearLayoutParams.createFill().apply {
                    marginStart = dp(20)
                    marginEnd = dp(20)
                    bottomMargin = dp(20)
                })
            }, LinearLayoutParams.createWrap().apply {
                topMargin = dp(20)
            })

            // Mirrored with scaleX = -1 in right-to-left layouts, where SignInView rotates its
            // arrow instead.
            iconView = IconView(context).also {
                it.setIcon("editIcon")
                it.setColor(ColorPalette.orange)
                it.setOnClickListener { onEditClick() }
                if (localizationManager.isRtl()) {
                    it.scaleX = -1.0f
                }
            }
            // 25dp wide; -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the icon spans the header's
            // height.
            addView(iconView, LinearLayoutParams(
                dp(25), -1
            ).apply {
                gravity = Gravity.CENTER
                // Half of the 20dp margin, using integer division: if dp(20) returns 55 px, the
                // margin is 27 px.
                marginStart = dp(20) / 2
                marginEnd = dp(20)
            }
            )
        }
    }

    inner class PoweredByLanrevan() : LinearLayout(context) {
        /**
         * Lazy, so the animator is created on the first touch.
         */
        private val bounceClickEffectAnimator by lazy { ScaleBounceAnimator(this) }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(ev: MotionEvent?): Boolean {
            // A null event matches no branch and goes straight to super. CANCEL is handled along
            // with UP so that a gesture taken over by the scrolling parent still runs onRelease
            // and undoes the press scale.
            when (ev?.action) {
                MotionEvent.ACTION_DOWN -> {
                    bounceClickEffectAnimator.onPress()
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    bounceClickEffectAnimator.onRelease()
                }
            }
            // The click listener set in init makes this view clickable, so super consumes
            // ACTION_DOWN. That keeps the later UP and CANCEL events arriving here and lets super
            // fire onVersionClick on a tap.
            return super.onTouchEvent(ev)
        }

        init {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER

            addView(StyledTextView(context).apply {
                setTextColor(ColorPalette.mediumGray)
                setTextAppearance(Typography.L12)
                text = "Powered By"
            }, LinearLayoutParams.createFill())

            addView(ImageView(context).apply {
                // Copies the logo resource into the cache dir and shows it from there
                val file = try {
                    val resource = ResourceProvider.getInstance().getResource("lanrevanLogoNew", Resource.Type.Image)
                    File(context.cacheDir, "lanrevanLogoNew").also {
                        resource.writeTo(it)
                    }
                } catch (e: Throwable) {
                    null
                }
                if (file != null) {
                    load(file)
                }
            }, LinearLayoutParams(dp(60), dp(60)).apply {
                marginStart = dp(5)
            }
            )
            setOnClickListener { onVersionClick() }
        }
    }
}
