package by.brivenix.terraanimals.utils.analytics;

import android.content.Context;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Sends the app's analytics to Mixpanel. A value or an error goes along as a property of its event.
 */
public class MixpanelAnalytics implements Analytics {

    private static final String TOKEN = "terraanimals";
    private static final String PROPERTY_VALUE = "value";
    private static final String PROPERTY_ERROR = "error";

    private final MixpanelAPI mixpanel;

    public MixpanelAnalytics(Context context) {
        mixpanel = MixpanelAPI.getInstance(context, TOKEN);
    }

    @Override
    public void track(String event) {
        mixpanel.track(event);
    }

    @Override
    public void track(String event, String value) {
        track(event, PROPERTY_VALUE, value);
    }

    @Override
    public void track(String event, Throwable throwable) {
        track(event, PROPERTY_ERROR, String.valueOf(throwable));
    }

    /**
     * Mixpanel measures a timed event from timeEvent until the same event is tracked.
     */
    @Override
    public void timerStart(String event) {
        mixpanel.timeEvent(event);
    }

    @Override
    public void timerEnd(String event) {
        mixpanel.track(event);
    }

    @Override
    public void flush() {
        mixpanel.flush();
    }

    private void track(String event, String property, String value) {
        try {
            mixpanel.track(event, new JSONObject().put(property, value));
        } catch (JSONException e) {
            Timber.e(e, "can't track %s", event);
        }
    }
}
