/*
 * Keeps the table of bundled backgrounds and the functions that read the selected one from
 * preferences, store its offset adjustments and build bitmaps from its drawable. Each bitmap
 * function decodes the selected resource again rather than sharing a decoded copy. Adjustment keys
 * end in the background id, so each background keeps its own horizontal and vertical values.
 * swapQuadrants shifts the image around a split point with wrap-around, while scaleBitmapTo crops
 * to the target aspect ratio and then scales to the exact target size.
 */
package app.timer

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.selnozo.galsalia.R
import kotlin.math.min

/**
 * Entries are looked up by backgroundId, which here equals each entry's list position, 0 through
 * 6.
 */
@JvmField
val backgrounds = listOf(
    BackgroundInfo(true, "bg_flower", 0, R.drawable.bg_flower),
    BackgroundInfo(true, "bg_aozora", 1, R.drawable.bg_aozora),
    BackgroundInfo(true, "bg_sakura", 2, R.drawable.bg_sakura),
    BackgroundInfo(true, "bg_hoshizora", 3, R.drawable.bg_hoshizora),
    BackgroundInfo(true, "bg_mizutama", 4, R.drawable.bg_mizutama),
    BackgroundInfo(true, "bg_yuki", 5, R.drawable.bg_yuki),
    BackgroundInfo(false, "bg_hamabe", 6, R.drawable.bg_hamabe)
)

/**
 * first throws NoSuchElementException when the stored id matches no entry in backgrounds.
 */
fun getSelectedBackground(): BackgroundInfo {
    val sourceId = TimerNotifier.getIntPref(0, "PREF_KEY_BACKGROUND_IMAGE_SOURCE_ID")
    return backgrounds.first({ it.backgroundId == sourceId })
}

/**
 * Example: selected id 3 reads PREF_KEY_BACKGROUND_HORIZONTAL_ADJ_3 and
 * PREF_KEY_BACKGROUND_VERTICAL_ADJ_3.
 */
fun loadAdjustment(): AdjustmentAmount {
    val backgroundId = getSelectedBackground().backgroundId
    return AdjustmentAmount(
        TimerNotifier.getIntPref(0, "PREF_KEY_BACKGROUND_HORIZONTAL_ADJ_" + backgroundId),
        TimerNotifier.getIntPref(0, "PREF_KEY_BACKGROUND_VERTICAL_ADJ_" + backgroundId)
    )
}

/**
 * Writes the same keys that loadAdjustment reads, for whichever background is selected now;
 * saveAdjustment below takes the id from the caller instead.
 */
fun saveAdjustmentForCurrent(horizontal: Int, vertical: Int) {
    val backgroundId = getSelectedBackground().backgroundId
    TimerNotifier.putInt(horizontal, "PREF_KEY_BACKGROUND_HORIZONTAL_ADJ_" + backgroundId);
    TimerNotifier.putInt(vertical, "PREF_KEY_BACKGROUND_VERTICAL_ADJ_" + backgroundId);
}

fun saveAdjustment(horizontal: Int, vertical: Int, backgroundId: Int) {
    TimerNotifier.putInt(horizontal, "PREF_KEY_BACKGROUND_HORIZONTAL_ADJ_" + backgroundId)
    TimerNotifier.putInt(vertical, "PREF_KEY_BACKGROUND_VERTICAL_ADJ_" + backgroundId)
}

/**
 * Moves each quadrant to the diagonally opposite corner, which shifts the image left and up with
 * wrap-around so the split point lands at the origin. Example: width 100 and horizontalRatio 0.3
 * give splitX 30, so source columns 0..30 are drawn at 70..100 and columns 30..100 at 0..70.
 */
fun swapQuadrants(resources: Resources, horizontalRatio: Float, verticalRatio: Float): Bitmap {
    val original = BitmapFactory.decodeResource(resources, getSelectedBackground().resourceId)
    val width = original.getWidth()
    val height = original.getHeight()
    val splitX = (width * horizontalRatio).toInt()
    val splitY = (height * verticalRatio).toInt()
    val rectTopLeft = Rect(0, 0, splitX, splitY)
    val rectTopRight = Rect(splitX, 0, width, splitY)
    val rectBottomLeft = Rect(0, splitY, splitX, height)
    val rectBottomRight = Rect(splitX, splitY, width, height)
    val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(result)
    val paint = Paint()
    canvas.drawBitmap(
        original,
        rectTopLeft,
        Rect(width - splitX, height - splitY, width, height),
        paint
    )
    canvas.drawBitmap(
        original,
        rectTopRight,
        Rect(0, height - splitY, width - splitX, height),
        paint
    )
    canvas.drawBitmap(
        original,
        rectBottomRight,
        Rect(0, 0, width - splitX, height - splitY),
        paint
    )
    canvas.drawBitmap(
        original,
        rectBottomLeft,
        Rect(width - splitX, 0, width, height - splitY),
        paint
    )
    return result
}

fun scaleBitmapTo(resources: Resources, desiredWidth: Int, desiredHeight: Int): Bitmap {
    val original =
        BitmapFactory.decodeResource(resources, getSelectedBackground().resourceId)
    val bitmapWidth = original.getWidth()
    val bitmapHeight = original.getHeight()
    try {
        val cropped: Bitmap
        // This branch handles targets larger than the bitmap in either dimension; the crop is
        // taken from the top-left corner and enlarged by the scaling step below.
        if (desiredHeight > bitmapHeight || desiredWidth > bitmapWidth) {
            val ratio = desiredHeight.toFloat() / desiredWidth.toFloat()
            // Near-square or tall targets keep the full height and take width = bitmapHeight *
            // desiredWidth / desiredHeight, where the bitmap is that wide. Example: 800x600 bitmap,
            // 1000x1000 target gives a 600x600 crop.
            if (ratio >= 0.95 && bitmapHeight * desiredWidth <= bitmapWidth * desiredHeight) {
                cropped = Bitmap.createBitmap(
                    original, 0, 0,
                    (bitmapHeight * desiredWidth.toFloat() / desiredHeight.toFloat()).toInt(), bitmapHeight,
                    null, true
                )
            } else {
                // Keeps the full width and takes height = bitmapWidth * desiredHeight /
                // desiredWidth. Example: 800x600 bitmap and 1000x500 target give an 800x400 crop.
                cropped = Bitmap.createBitmap(
                    original,
                    0,
                    0,
                    bitmapWidth,
                    (bitmapWidth * desiredHeight.toFloat() / desiredWidth.toFloat()).toInt(),
                    null,
                    true
                )
            }
            original.recycle()
        } else {
            // The target fits inside the bitmap. First a crop is tried that keeps the full height
            // and uses a width scaled to the target aspect, centred horizontally. Example:
            // 1000x600 bitmap and 500x500 target give adjustedWidth 600 and offsetX 200.
            val adjustedWidth = min(
                (bitmapHeight.toFloat() / desiredHeight.toFloat() * desiredWidth.toFloat()).toInt(),
                bitmapWidth
            )
            val offsetX = (bitmapWidth - adjustedWidth) / 2
            if (adjustedWidth < bitmapWidth) {
                cropped = Bitmap.createBitmap(original, offsetX, 0, adjustedWidth, bitmapHeight, null, true)
                original.recycle()
            } else {
                // Here the target is relatively wider than the bitmap, so the full width is kept
                // and the crop is taken from the top. Example: 800x600 bitmap and 400x200 target
                // give adjustedWidth 800 and adjustedHeight 400.
                val heightRatio = desiredHeight / desiredWidth.toFloat()
                val adjustedHeight = (bitmapWidth * heightRatio).toInt()
                if (adjustedHeight <= bitmapHeight) {
                    cropped = Bitmap.createBitmap(original, 0, 0, bitmapWidth, adjustedHeight, null, true)
                    original.recycle()
                } else {
                    // This path returns the decoded bitmap at its own size, without scaling.
                    return original
                }
            }
        }
        // Scales the crop to exactly the requested size with filtering off.
        val result = Bitmap.createScaledBitmap(cropped, desiredWidth, desiredHeight, false)
        cropped.recycle()
        return result
    } catch (e: Exception) {
        FirebaseCrashlytics.getInstance().log(
            "bg=" + TimerNotifier.getIntPref(
                0,
                "PREF_KEY_BACKGROUND_IMAGE_SOURCE_ID"
            )
        )
        FirebaseCrashlytics.getInstance().log(
            "desired=" + desiredWidth + "x" + desiredHeight + ", bitmap=" + bitmapWidth + "x" + bitmapHeight
        )
        FirebaseCrashlytics.getInstance().recordException(e)
        return BitmapFactory.decodeResource(resources, getSelectedBackground().resourceId)
    }
}
