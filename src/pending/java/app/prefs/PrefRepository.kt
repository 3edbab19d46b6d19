package app.prefs

import B0.e_2
import B0.p_2
import B0.s_2
import T0.k_2
import app.galsalia.support.QueryCallable

class PrefRepository (timerPrefDao: TimerDao, parrotPrefDao: ParrotPrefDao) {
    val timerPrefFlow: k_2
    val parrotPrefFlow: k_2

    /**
     * Each table-name array must name the table its SELECT reads, timerpref or parrotpref.
     */
    init {
        timerPrefFlow = e_2.a(
            timerPrefDao.database as p_2,
            arrayOf("timerpref"), TimerPrefQueryCallable(
                timerPrefDao,
                s_2.l(0, "SELECT * FROM timerpref"),
                0
            ))


        parrotPrefFlow = e_2.a(
            parrotPrefDao.database as p_2
            , arrayOf("parrotpref"), QueryCallable(8,
                parrotPrefDao,
                s_2.l(0, "SELECT * FROM parrotpref"))
        )
    }
}
