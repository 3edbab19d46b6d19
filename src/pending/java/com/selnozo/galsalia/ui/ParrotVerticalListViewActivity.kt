package com.selnozo.galsalia.ui

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.ColorFilter
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.NavUtils
import androidx.core.content.ContextCompat
import androidx.fragment.app.commit

import com.selnozo.galsalia.R

import screens.ParrotListFragment

class ParrotVerticalListViewActivity: AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vertical_list_view)
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores it, and adding it again would duplicate it.
        if (savedInstanceState == null) {
            // -1 when the intent carries no timer id.
            val targetTimer = intent.getLongExtra(TARGET_TIMER_ID, -1)
            val defaultSelection = intent.getStringArrayListExtra(DEFAULT_SELECTION)
            supportFragmentManager.commit{
                // The default-selection extra is required. A missing extra throws inside the
                // commit.
                val selections = defaultSelection!!
                val fragment = ParrotListFragment()
                val args = Bundle()
                args.putLong("timerId", targetTimer)
                args.putStringArrayList("defaultSelections", selections)
                fragment.arguments = args
                add(
                    R.id.main_frame,
                    fragment
                )
            }
        }
        val toolbar = findViewById<Toolbar>(R.id.m_v_toolbar)
        setSupportActionBar(toolbar)
            // Requires the toolbar to be installed as the action bar on the line above.
            val bar = supportActionBar!!
            bar.setDisplayHomeAsUpEnabled(true)
        val drawable = toolbar.overflowIcon
        if (drawable != null) {
            // SRC_ATOP tints the overflow icon with purple_200 while keeping its shape.
            val filter: ColorFilter = PorterDuffColorFilter(
                applicationContext.getColor(R.color.purple_200),
                PorterDuff.Mode.SRC_ATOP
            )
            drawable.colorFilter = filter
        }
        title = getString(R.string.title_activity_image_select)
    }

    override fun onSupportNavigateUp(): Boolean {
        // The activity is finished on every path, before any navigation starts.
        finish()
        val upIntent: Intent? = NavUtils.getParentActivityIntent(this)
        if (upIntent != null) {
            // When up navigation needs a new task, the parent chain is rebuilt with the farthest
            // ancestor first and started as a fresh task.
            if (shouldUpRecreateTask(upIntent)) {
                val parentIntents : MutableList<Intent> = java.util.ArrayList()

                var parent = NavUtils.getParentActivityIntent(this)
                if (parent == null) {
                    parent = NavUtils.getParentActivityIntent(this)
                }
                if (parent != null) {
                    // Insert the parent chain of the target ahead of the target itself.
                    val component = parent.component ?: parent.resolveActivity(packageManager)
                    val insertAt = parentIntents.size
                    try {
                        var parentIntent = NavUtils.getParentActivityIntent(this, component)
                        while (parentIntent != null) {
                            // Each ancestor is inserted at the same index, so farther ancestors
                            // end up first. For example, grandparent G and great-grandparent GG
                            // give [GG, G], then the parent is appended.
                            parentIntents.add(insertAt, parentIntent)
                            // An ancestor intent without a component throws here.
                            parentIntent = NavUtils.getParentActivityIntent(this, parentIntent.component!!)
                        }
                    } catch (e: PackageManager.NameNotFoundException) {
                        throw IllegalArgumentException(e)
                    }
                    parentIntents.add(parent)
                }

                if (parentIntents.isEmpty()) {
                    throw IllegalStateException(
                        "No intents added to TaskStackBuilder; cannot startActivities"
                    )
                }
                val intents = parentIntents.toTypedArray<Intent>()
                // Only the first intent starts a new, cleared task on top of home. The rest stack
                // onto it.
                intents[0] = Intent(intents[0]).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_TASK_ON_HOME
                )
                // When startActivities returns false, only the last intent, the direct parent, is
                // started in a new task.
                val appWentBack = ContextCompat.startActivities(this, intents, null)
                if (!appWentBack) {
                    val finalIntent = Intent(intents[intents.size - 1])
                    finalIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(finalIntent)
                }

                try {
                    // finishAffinity throws when a result is owed to the caller, and plain
                    // finish() is the fallback.
                    finishAffinity()
                } catch (e: IllegalStateException) {
                    finish()
                }
            } else {
                navigateUpTo(upIntent)
            }
            return true
        }
        // False when no parent activity is declared.
        return false
    }
    companion object {
        const val TARGET_TIMER_ID = "TARGER_TIMER_ID"
        const val DEFAULT_SELECTION = "DEFAULT_SELECTION"
    }
}
