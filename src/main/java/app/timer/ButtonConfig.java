/*
 * Immutable pair of a minute count and a second count, compared and hashed by value.
 */
package app.timer;

public final class ButtonConfig {
    public final int dtMin;
    public final int dtSec;

    /**
     * No range is checked, so seconds above 59 or negative values are kept as given.
     */
    public ButtonConfig(int dtMin, int dtSec) {
        this.dtMin = dtMin;
        this.dtSec = dtSec;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ButtonConfig)) {
            return false;
        }
        ButtonConfig other = (ButtonConfig) obj;
        if (this.dtMin != other.dtMin) {
            return false;
        }
        if (this.dtSec != other.dtSec) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Computes dtSec + 31 * dtMin: (1, 30) gives 30 + 31 = 61, as does (0, 61), and equals
        // still tells such pairs apart.
        return Integer.hashCode(this.dtSec) + (Integer.hashCode(this.dtMin) * 31);
    }

    @Override
    public final String toString() {
        return "ButtonConfig(dtMin=" + this.dtMin + ", dtSec=" + this.dtSec + ')';
    }
}
