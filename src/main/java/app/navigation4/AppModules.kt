/*
 * Gathers the data, core and presentation modules into one list, in that order.
 */
package app.navigation4

import com.lanrevan.provin.core.coreModule
import com.lanrevan.provin.data.dataModule
import com.lanrevan.provin.presentation.presentationModule

object AppModules {
  val modules = listOf(
    dataModule,
    coreModule,
    presentationModule,
  )
}
