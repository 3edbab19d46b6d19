/*
 * Describes one bundled background image by its own id, its drawable resource id, a display name
 * and a repeatable flag. Equality and hashing use all four fields, and isSelected compares the id
 * with the saved background preferences.
 */
package app.timer;

public final class BackgroundInfo {
    public final int backgroundId;
    public final int resourceId;
    public final boolean repeatable;
    public final String name;

    public BackgroundInfo(boolean repeatable, String name, int backgroundId, int resourceId) {
        this.backgroundId = backgroundId;
        this.resourceId = resourceId;
        this.name = name;
        this.repeatable = repeatable;
    }

    /**
     * True when this bundled image is the background in use: source type 0 with this id.
     */
    public final boolean isSelected() {
        return TimerNotifier.getIntPref(0, "PREF_KEY_BACKGROUND_IMAGE_SOURCE_TYPE") == 0
                && TimerNotifier.getIntPref(0, "PREF_KEY_BACKGROUND_IMAGE_SOURCE_ID") == this.backgroundId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BackgroundInfo)) {
            return false;
        }
        BackgroundInfo other = (BackgroundInfo) obj;
        // name must not be null, because both this method and hashCode call methods on it.
        return this.backgroundId == other.backgroundId && this.resourceId == other.resourceId && this.name.equals(other.name) && this.repeatable == other.repeatable;
    }

    @Override
    public final int hashCode() {
        // Folds the fields with factor 31 in the order backgroundId, resourceId, name, repeatable;
        // the boolean adds 1231 for true and 1237 for false.
        return Boolean.hashCode(this.repeatable) + ((this.name.hashCode() + ((Integer.hashCode(this.resourceId) + (Integer.hashCode(this.backgroundId) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("Background(id=");
        sb.append(this.backgroundId);
        sb.append(", resourceId=");
        sb.append(this.resourceId);
        sb.append(", name=");
        sb.append(this.name);
        sb.append(", repeatable=");
        sb.append(this.repeatable);
        sb.append(')');
        return sb.toString();
    }
}
