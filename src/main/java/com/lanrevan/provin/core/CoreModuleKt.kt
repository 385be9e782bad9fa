package com.lanrevan.provin.core

import app.events.EventSubjectHolder
import app.language2.LanguageManager
import app.language2.LanguageManagerImpl
import com.google.gson.Gson
import com.google.i18n.phonenumbers.PhoneNumberUtil
import json.JsonEncoder
import org.koin.dsl.module

val coreModule = module {
    // Each injection gets a new LanguageManager, while one EventSubjectHolder is shared by all
    // consumers.
    factory<LanguageManager> { LanguageManagerImpl() }
    single { EventSubjectHolder() }


    factory { Gson() }
    factory { JsonEncoder(gson = get()) }

    single { PhoneNumberUtil.getInstance() }
}
