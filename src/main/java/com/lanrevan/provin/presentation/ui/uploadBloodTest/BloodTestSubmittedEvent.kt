package com.lanrevan.provin.presentation.ui.uploadBloodTest

/** Marks that the uploaded blood test was submitted. */
class BloodTestSubmittedEvent
