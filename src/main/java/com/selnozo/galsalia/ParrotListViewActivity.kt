package com.selnozo.galsalia

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.commit
import app.ui2.ParrotGridFragment

/**
 * Hosts the parrot grid (ParrotGridFragment) for the timer named by the Long extra
 * "TARGER_TIMER_ID"; without it the grid gets -1.
 */
class ParrotListViewActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vertical_list_view)
        // Added only on first creation; after recreation the fragment manager restores it.
        if (savedInstanceState == null) {
            val fragment = ParrotGridFragment()
            val args = Bundle()
            args.putLong("timerId", intent.getLongExtra("TARGER_TIMER_ID", -1L))
            fragment.arguments = args
            supportFragmentManager.commit {
                add(R.id.main_frame, fragment)
            }
        }
        setSupportActionBar(findViewById<Toolbar>(R.id.m_v_toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        title = getString(R.string.title_activity_parrot_list)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }
}
