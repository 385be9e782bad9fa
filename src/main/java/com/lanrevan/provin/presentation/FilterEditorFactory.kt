/*
 * Builds a FilterEditor from the FilterAndSort looked up by type in p2; the scope p1 is not used.
 */
package com.lanrevan.provin.presentation

import com.lanrevan.provin.core.entity.FilterAndSort
import app.filter.FilterEditor
import kotlin.jvm.internal.Lambda
import org.koin.core.error.DefinitionParameterException
import org.koin.core.scope.Scope
import parameters.ItemList

internal object FilterEditorFactory: Lambda<Any>(2), Function2<Scope, ItemList, Any> {
    override fun invoke(p1: Scope, p2: ItemList):FilterEditor {
        // If p2 holds no FilterAndSort, a DefinitionParameterException naming that class is thrown
        // and no editor is built.
        return FilterEditor(p2.getOrNull<FilterAndSort>(FilterAndSort::class) ?: throw DefinitionParameterException("No value found for type '${FilterAndSort::class.java.name}'"))
    }
}
