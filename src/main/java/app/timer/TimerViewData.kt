package app.timer

/**
 * Drawing data of one parrot image: the image's own pixel size, the text box placed on it (in the
 * image's pixels), the image resources with and without the text box, and the text tint colour.
 */
class TimerViewData {
    @JvmField
    var imageWidth: Int = 0
    @JvmField
    var imageHeight: Int = 0
    @JvmField
    var textLeft: Int = 0
    @JvmField
    var textTop: Int = 0
    @JvmField
    var textWidth: Int = 0
    @JvmField
    var textHeight: Int = 0
    @JvmField
    var textImageRes: Int = 0
    @JvmField
    var plainImageRes: Int = 0
    @JvmField
    var tintColorRes: Int = 0
}
