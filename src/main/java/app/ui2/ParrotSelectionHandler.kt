/*
 * Turns a grid item click into a call to fragment.enableParrot with the tapped preset.
 */
package app.ui2

import app.timer.ParrotPreset

class ParrotSelectionHandler(private val fragment: ParrotGridFragment, private val kind: Int) :
    Function2<Int, ParrotPreset, Unit> {

    override fun invoke(position: Int, parrot: ParrotPreset) {
        fragment.enableParrot(parrot)
    }
}
