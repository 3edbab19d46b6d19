/*
 * Immutable pair of horizontal and vertical int amounts with value equality, so two instances
 * holding the same numbers compare equal and hash alike, as map keys and set members need.
 */
package app.timer;

public final class AdjustmentAmount {
    public final int horizontal;
    public final int vertical;

    public AdjustmentAmount(int horizontal, int vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AdjustmentAmount)) {
            return false;
        }
        AdjustmentAmount other = (AdjustmentAmount) obj;
        if (this.horizontal != other.horizontal) {
            return false;
        }
        if (this.vertical != other.vertical) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Mixes the fields as vertical + 31 * horizontal; for horizontal 2 and vertical 3 that is
        // 3 + 62 = 65.
        return Integer.hashCode(this.vertical) + (Integer.hashCode(this.horizontal) * 31);
    }

    @Override
    public final String toString() {
        return "AdjustmentAmount(horizontal=" + this.horizontal + ", vertical=" + this.vertical + ')';
    }
}
