package app.params

/**
 * The four layout numbers of a parrot picture, in the order ParrotRegistry writes them. ParrotPreset
 * copies them into its TimerViewData.
 */
class TimerParams(val left: Int, val top: Int, val right: Int, val bottom: Int)
