/*
 * Supplies lazily created app-wide objects, with kind choosing which one: a main-looper Handler,
 * the Room database, the repository built on it, whether Espresso is on the classpath, or a
 * TimerViewModelFactory over the shared repository.
 */
package app.timer

import android.os.Handler
import android.os.Looper

import androidx.room.Room
import com.selnozo.galsalia.App
import com.selnozo.galsalia.room.AppDatabase
import app.prefs.PrefDbCallback
import app.prefs.PrefRepository

class LazyProvider(@JvmField val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val mainLooper = Looper.getMainLooper()
                return Handler(mainLooper)
            }
            1 -> {
                val lock = AppDatabase.flushLock
                val scope = App.appScope
                var database = AppDatabase.instance
                // The database is built only while AppDatabase.instance is still null. The build
                // runs under AppDatabase.flushLock and stores its result in instance for later
                // calls.
                if (database == null) {
                    synchronized(lock) {
                        val builder = Room.databaseBuilder(TimerNotifier.getAppContext(), AppDatabase::class.java, "word_database")
                        builder.addMigrations(AppDatabase.migration1To2, AppDatabase.migration2To3, AppDatabase.migration3To4)
                        val callback = PrefDbCallback(scope)
                        builder.addCallback(callback)
                        // allowMainThreadQueries lets DAO calls run on the main thread without
                        // Room throwing.
                        builder.allowMainThreadQueries()
                        database = builder.build()
                        AppDatabase.instance = database
                    }
                }
                return database
            }
            2 -> {
                val prefDao = TimerNotifier.getDatabase().timerDao()
                val entryDao = TimerNotifier.getDatabase().parrotDao()
                return PrefRepository(prefDao, entryDao)
            }
            3 -> {
                return try {
                    // The result is true when this class can be loaded and false on
                    // ClassNotFoundException.
                    Class.forName("androidx.test.espresso.Espresso")
                    true
                } catch (e: ClassNotFoundException) {
                    false
                }
            }
            4 -> {
                val repository = App.lazyRepository.value as PrefRepository
                // Kind 4 passes 1 to the factory, while kind 5 and every other kind pass 0.
                return TimerViewModelFactory(repository, 1)
            }
            5 -> {
                val repository = App.lazyRepository.value as PrefRepository
                return TimerViewModelFactory(repository, 0)
            }
            else -> {
                val repository = App.lazyRepository.value as PrefRepository
                return TimerViewModelFactory(repository, 0)
            }
        }
    }
}
