package com.selnozo.galsalia

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

class GalsaLiaMainActivity : AppCompatActivity() {
    @JvmField
    var mainFragment = TimerDisplayFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container, mainFragment).commitNow()
        } else {
            mainFragment = supportFragmentManager.findFragmentById(R.id.container) as TimerDisplayFragment
        }
    }

    class TimerDisplayFragment : Fragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_main, container, false)
    }
}
