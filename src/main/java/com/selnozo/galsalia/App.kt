package com.selnozo.galsalia

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
        context = this
    }

    companion object {
        @JvmField
        val startupConfig: Lazy<Any?> = lazy { Handler(Looper.getMainLooper()) }

        @JvmField
        val companion = this

        var context: Context? = null
        var instance: App? = null
    }
}
