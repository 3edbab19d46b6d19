package app.timer;

import com.selnozo.galsalia.App;

import kotlin.Lazy;

public abstract class ResourceStrings {
    // Read first so that App is initialized before the strings are loaded
    private static final Lazy startupConfig = App.startupConfig;

    /**
     * Read once, when the class is initialised, so the app context must already exist by then.
     */
    public static final String appTitle = TimerNotifier.getAppContext().getString(2131886191);
    public static final String appSubtitle = TimerNotifier.getAppContext().getString(2131886189);
}
