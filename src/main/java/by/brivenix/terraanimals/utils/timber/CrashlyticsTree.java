package by.brivenix.terraanimals.utils.timber;

import com.crashlytics.android.Crashlytics;

import timber.log.Timber;

/**
 * Hands every log line to Crashlytics, and the throwable logged with it as a non-fatal report.
 */
public class CrashlyticsTree extends Timber.Tree {

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {
        Crashlytics.log(priority, tag, message);
        if (t != null) {
            Crashlytics.logException(t);
        }
    }
}
