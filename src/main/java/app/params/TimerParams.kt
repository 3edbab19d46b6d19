package app.params

/**
 * The four layout numbers of a parrot picture (its image size and where its time text starts), in
 * the order ParrotRegistry writes them. ParrotPreset copies them into its TimerViewData.
 */
class TimerParams(val imageWidth: Int, val imageHeight: Int, val textLeft: Int, val textTop: Int)
