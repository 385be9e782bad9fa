/*
 * Exposes presentationModule, the ModuleRegistry that a_2.j returns for PresentationModuleBlock.
 */
@file:JvmName("PresentationModuleKt")

package com.lanrevan.provin.presentation

import io.sentry.android.ndk.a_2
import app.di.ModuleRegistry

val presentationModule: ModuleRegistry = a_2.j(PresentationModuleBlock)
