/*
 * Koin module for core services: the language manager, GsonBuilder and JsonEncoder are created
 * anew on each request, while EventSubjectHolder and PhoneNumberUtil are shared single instances.
 */
package com.lanrevan.provin.core

import app.events.EventSubjectHolder
import app.language2.LanguageManager
import app.language2.LanguageManagerImpl
import com.google.gson.GsonBuilder
import com.google.i18n.phonenumbers.PhoneNumberUtil
import json.JsonEncoder
import org.koin.dsl.module

val coreModule = module {
    factory<LanguageManager> { LanguageManagerImpl() }
    single { EventSubjectHolder() }


    factory { GsonBuilder() }
    factory { JsonEncoder(builder = get()) }

    single { PhoneNumberUtil.getInstance() }
}
