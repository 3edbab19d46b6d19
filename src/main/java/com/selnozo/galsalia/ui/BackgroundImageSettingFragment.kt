/*
 * Presents the available backgrounds in a three-column grid with an Apply menu item. Clicks go to
 * BackgroundItemClickListener. Apply checks getSelectedBackground(): it either flags the settings
 * dialog and finishes the activity, or asks the user to choose an image.
 */
package com.selnozo.galsalia.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import com.selnozo.galsalia.GalsaLiaMainActivity
import com.selnozo.galsalia.R

import databinding.SettingBinding

import app.ui2.BackgroundItemClickListener
import app.ui2.BackgroundGridAdapter
import app.timer.backgrounds
import app.timer.getSelectedBackground

class BackgroundImageSettingFragment: Fragment() {
    /**
     * Null until onCreateView builds it by hand from the inflated layout.
     */
    var binding: SettingBinding? = null
    /**
     * The one menu item this fragment adds; onOptionsItemSelected matches on this id.
     */
    val menuItemId = Menu.FIRST



    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.add(0,menuItemId,0,getString(R.string.apply))

    }

    /**
     * The layout is inflated without a parent. A missing gridView throws a NullPointerException
     * naming the resource.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.setting, null, false)
        val gridView = ViewBindings.findChildViewById<GridView>(view, R.id.gridView)
        if (gridView == null) {
            val resourceName = view.resources.getResourceName(R.id.gridView)
            throw NullPointerException("Missing required view with ID: " + resourceName)
        }
        binding = SettingBinding(view as LinearLayout, gridView)
        // Three columns, each as wide as the bkimage_gulid_col dimension, truncated to whole
        // pixels.
        val columnWidth: Float = resources.getDimension(R.dimen.bkimage_gulid_col)
        gridView.setNumColumns(3)
        gridView.setColumnWidth(columnWidth.toInt())
        gridView.setAdapter((BackgroundGridAdapter(this.requireContext(), backgrounds)))
        gridView.setOnItemClickListener(BackgroundItemClickListener(gridView,this))
        // Needed for onCreateOptionsMenu to be called so the Apply item appears.
        setHasOptionsMenu(true)
        return binding!!.root
    }

    /**
     * Ids other than menuItemId return false. The selected-background branch also falls through to
     * false after finishing the activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId  == menuItemId) {
            val activity = requireActivity()
            // With a background selected, the settings dialog is flagged to show and the host
            // activity finishes. Otherwise a dialog shows choice_image_message and an ok label, and
            // the item counts as handled.
            if(getSelectedBackground().isSelected) {
                GalsaLiaMainActivity.TimerDisplayFragment.showSettingsDialog = true
                this.activity?.finish()
            } else {
                MaterialAlertDialogBuilder(activity).apply {
                    setMessage(R.string.choice_image_message)
                    setPositiveButton(R.string.ok,null)
                    show()
                }
                return true
            }
        }
        return false
    }
    override fun onResume() {
        super.onResume()
        // Set on every resume, so the title is restored when returning to this screen.
        requireActivity().title = getString(R.string.title_timer_setting)
    }
}
