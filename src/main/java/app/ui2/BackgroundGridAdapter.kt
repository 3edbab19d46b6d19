/*
 * Feeds a grid with one ImageView per BackgroundInfo and shows that entry's resourceId image. Each
 * entry's backgroundId is reported as its item ID, and the grid reuses views that it passes back.
 */
package app.ui2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import app.timer.BackgroundInfo
import com.selnozo.galsalia.R

class BackgroundGridAdapter(private val context: Context, private val backgroundList: List<BackgroundInfo>) : BaseAdapter() {

    override fun getCount(): Int {
        return backgroundList.size
    }

    override fun getItem(position: Int): Any {
        return backgroundList[position]
    }

    override fun getItemId(position: Int): Long {
        return backgroundList[position].backgroundId.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A passed-in convertView is reused as it is. Only a newly created ImageView gets
        // CENTER_CROP and full-width layout params, so a recycled view keeps the settings from
        // when it was created.
        val imageView = convertView as ImageView? ?: run {
            val newImageView = ImageView(context)
            newImageView.scaleType = ImageView.ScaleType.CENTER_CROP
            newImageView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            newImageView
        }

        // The height is set on every bind from setting_grid_height and overrides the WRAP_CONTENT
        // height. toInt truncates, so 120.7 becomes 120 pixels.
        val dimension = context.resources.getDimension(R.dimen.setting_grid_height)
        imageView.layoutParams.height = dimension.toInt()

        imageView.setImageResource(backgroundList[position].resourceId)

        return imageView
    }
}
