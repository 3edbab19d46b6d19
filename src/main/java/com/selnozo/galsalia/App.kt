package com.selnozo.galsalia

import android.app.Application
import android.content.Context
import android.os.Handler
import app.timer.LazyProvider
import com.selnozo.galsalia.room.AppDatabase
import kotlinx.coroutines.MainScope
import timer.alert.NotificationChannels

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
        context = this
        NotificationChannels.createAll(this)
    }

    companion object {
        /** The main-looper Handler, made on first use. */
        @JvmField
        val lazyHandler: Lazy<Any?> = lazy(LazyProvider(0))

        /** The PrefRepository over both DAOs, made on first use. */
        @JvmField
        val lazyRepository: Lazy<Any?> = lazy(LazyProvider(2))

        var context: Context? = null
        var instance: App? = null

        val appScope = MainScope()

        /** Built once by LazyProvider(1) and kept in AppDatabase.instance. */
        val database: AppDatabase
            get() = LazyProvider(1).invoke() as AppDatabase

        val handler: Handler
            get() = lazyHandler.value as Handler
    }
}
