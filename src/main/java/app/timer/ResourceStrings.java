package app.timer;

import com.selnozo.galsalia.App;
import com.selnozo.galsalia.R;

import kotlin.Lazy;

public abstract class ResourceStrings {
    // Read first so that App is initialized before the strings are loaded
    private static final Lazy lazyHandler = App.lazyHandler;

    /**
     * Read once, when the class is initialised, so the app context must already exist by then.
     */
    public static final String defaultShowScreenMain = TimerNotifier.getAppContext().getString(R.string.default_show_screen_main);
    public static final String defaultShowScreenSub = TimerNotifier.getAppContext().getString(R.string.default_show_screen_sub);
}
