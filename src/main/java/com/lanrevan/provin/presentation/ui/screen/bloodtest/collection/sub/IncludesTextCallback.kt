package com.lanrevan.provin.presentation.ui.screen.bloodtest.collection.sub

// No-op callback handed to the includes text view.
object IncludesTextCallback : Function1<String, Unit> {
    /**
     * Discards every string it receives, so text events from the includes view trigger nothing.
     */
    override fun invoke(text: String) {
    }
}
