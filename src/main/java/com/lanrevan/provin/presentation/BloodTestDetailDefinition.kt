/*
 * Builds a BloodTestDetailViewModel from a required Int id, an optional Analytics.From value and
 * four collaborators resolved from the scope.
 */
package com.lanrevan.provin.presentation

import com.lanrevan.provin.data.analytics.Analytics
import com.lanrevan.provin.presentation.ui.screen.bloodtest.detail.BloodTestDetailViewModel
import org.koin.core.error.DefinitionParameterException
import org.koin.core.scope.Scope
import params.ItemList
import json.parsing.ItemsParser

/**
 * The id is looked up by its boxed Integer type and unboxed through Number; without it a
 * DefinitionParameterException is thrown. The From value is the first parameter of that type, or
 * null when none was passed.
 */
val BloodTestDetailDefinition: Function2<Scope, ItemList, Any> = { scope, parameters ->
    val bloodTestId = parameters.getOrNull(Int::class)
        ?: throw DefinitionParameterException(
            ItemsParser.appendTypeName(Int::class.javaObjectType, StringBuilder("No value found for type '"), '\'')
        )
    BloodTestDetailViewModel(
        bloodTestId = (bloodTestId as Number).toInt(),
        from = parameters.items.firstNotNullOfOrNull { it as? Analytics.From },
        sessionStore = scope.get(),
        bloodTestRepository = scope.get(),
        bloodTestManager = scope.get(),
        analytics = scope.get(),
    )
}
