package app.ui2

/**
 * Told the position and new checked state after a row's switch of ParrotListAdapter is clicked.
 */
typealias ParrotItemListener = (Int, Boolean) -> Unit
