package common

import com.lanrevan.provin.presentation.ui.architecture.BaseFragment

/** The signed-in user's id as text, empty when no profile is stored. */
fun BaseFragment.userId(): String = sessionStore.getProfile()?.id?.toString().orEmpty()
