/*
 * Launches the app to its first screen so that the real Koin graph is loaded, then asks the
 * container for one instance of each registered definition. Any definition that cannot be built
 * throws and fails the test.
 */
package com.lanrevan.provin.base

import com.lanrevan.provin.R
import com.lanrevan.provin.app.AppHarness
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import com.lanrevan.provin.core.entity.Address
import com.lanrevan.provin.presentation.ui.screen.checkout.step2.StepTwoViewModel
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Every definition of the module graph (view models and helpers) resolves, in the app as Provin starts it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PresentationGraphTest {

    @After
    fun tearDown() {
        stopKoin()
    }

    @OptIn(KoinInternalApi::class)
    @Test
    fun everyDefinitionResolves() {
        AppHarness.launchMain(R.id.selectLanguageFragment)
        val koin = GlobalContext.get()
        // A definition bound under several types appears in the registry once per key; distinct
        // resolves each definition only once.
        val definitions = koin.instanceRegistry.instances.values.map { it.beanDefinition }.distinct()
        // Screens that always pass parameters: the same parameters here.
        val address = Address(1, "", "", null, "", "", "", null, null, null, null, null, null)
        // Keyed by primary type. Only StepTwoViewModel gets parameters: two empty strings, the
        // address above and null. Every other lookup passes null.
        val params = mapOf(StepTwoViewModel::class to { parametersOf("", "", address, null) })
        for (definition in definitions) {
            koin.get<Any>(definition.primaryType, definition.qualifier, params[definition.primaryType])
        }
    }
}
