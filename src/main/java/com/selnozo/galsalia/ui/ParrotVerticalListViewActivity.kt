/*
 * Hosts ParrotListFragment for one timer under a toolbar with Up navigation. The timer id and the
 * default selections come from intent extras and are passed to the fragment as arguments. The
 * fragment is added only on first creation.
 */
package com.selnozo.galsalia.ui

import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.commit

import com.selnozo.galsalia.R

import app.ui2.ParrotListFragment

class ParrotVerticalListViewActivity: AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vertical_list_view)
        // After recreation the FragmentManager restores the fragment itself, so adding it again
        // would create a duplicate.
        if (savedInstanceState == null) {
            // Without the TARGET_TIMER_ID extra, -1 is passed on as the timer id.
            val targetTimer = intent.getLongExtra(TARGET_TIMER_ID, -1)
            val defaultSelection = intent.getStringArrayListExtra(DEFAULT_SELECTION)
            supportFragmentManager.commit{
                // The DEFAULT_SELECTION extra is required; without it this throws inside the
                // commit.
                val selections = defaultSelection!!
                val fragment = ParrotListFragment()
                val args = Bundle()
                // These argument keys are what the fragment receives; "timerId" and
                // "defaultSelections" must match what ParrotListFragment reads.
                args.putLong("timerId", targetTimer)
                args.putStringArrayList("defaultSelections", selections)
                fragment.arguments = args
                add(
                    R.id.main_frame,
                    fragment
                )
            }
        }
        val toolbar = findViewById<Toolbar>(R.id.m_v_toolbar)!!
        setSupportActionBar(toolbar)
            val bar = supportActionBar!!
            bar.setDisplayHomeAsUpEnabled(true)
        // Only the overflow icon is tinted with purple_200; the icon can be absent, hence the null
        // check.
        val drawable = toolbar.overflowIcon
        if (drawable != null) {
            val filter: ColorFilter = PorterDuffColorFilter(
                applicationContext.getColor(R.color.purple_200),
                PorterDuff.Mode.SRC_ATOP
            )
            drawable.colorFilter = filter
        }
        title = getString(R.string.title_activity_image_select)
    }

    override fun onSupportNavigateUp(): Boolean {
        // The activity is finished on every path, before any navigation starts. Up then goes to
        // the declared parent, rebuilding its task when needed; false when no parent is declared.
        finish()
        return super.onSupportNavigateUp()
    }
    companion object {
        /**
         * Callers must use these constants as extra keys; the key string is used exactly as
         * written.
         */
        const val TARGET_TIMER_ID = "TARGER_TIMER_ID"
        const val DEFAULT_SELECTION = "DEFAULT_SELECTION"
    }
}
