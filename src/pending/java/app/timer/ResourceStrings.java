package app.timer;

import com.selnozo.galsalia.App;

import core.AppState;

public abstract class ResourceStrings {
    // Read first so that App is initialized before the strings are loaded
    private static final AppState startupConfig = App.startupConfig;

    /**
     * Read once, when the class is initialised, so the app context must already exist by then.
     */
    public static final String appTitle = PrefUtils.getAppContext().getString(2131886191);
    public static final String appSubtitle = PrefUtils.getAppContext().getString(2131886189);
}
