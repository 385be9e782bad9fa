package com.lanrevan.provin.base

import android.app.Application
import app.navigation4.AppModules
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import com.lanrevan.provin.core.entity.Address
import com.lanrevan.provin.presentation.ui.screen.checkout.step2.StepTwoViewModel
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Every definition of the module graph (view models and helpers) resolves. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PresentationGraphTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @OptIn(KoinInternalApi::class)
    @Test
    fun everyDefinitionResolves() {
        val koin = startKoin {
            androidContext(RuntimeEnvironment.getApplication())
            modules(AppModules.modules)
        }.koin
        val definitions = koin.instanceRegistry.instances.values.map { it.beanDefinition }.distinct()
        // Screens that always pass parameters: the same parameters here.
        val address = Address(1, "", "", null, "", "", "", null, null, null, null, null, null)
        val params = mapOf(StepTwoViewModel::class to { parametersOf("", "", address, null) })
        for (definition in definitions) {
            koin.get<Any>(definition.primaryType, definition.qualifier, params[definition.primaryType])
        }
    }
}
