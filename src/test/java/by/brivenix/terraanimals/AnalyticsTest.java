/*
 * Runs the app under Robolectric and checks analytics and logging only through what reaches the
 * Android log under the "MixpanelAPI" and "Crashlytics" tags, read back with ShadowLog. The logged
 * and tracked helpers turn those entries into message strings and into the JSON properties of an
 * event's latest line. One test plays level 1 to its end and exits, one sends an error through
 * MixpanelAnalytics directly, and one logs through Timber.
 */
package by.brivenix.terraanimals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import by.brivenix.terraanimals.presentation.ui.level_map.LevelMapActivity;
import by.brivenix.terraanimals.presentation.ui.widgets.GameFrameLayout;
import by.brivenix.terraanimals.utils.analytics.MixpanelAnalytics;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import timber.log.Timber;

/**
 * J12: the screens' analytics reach Mixpanel's client and Timber's lines reach Crashlytics, both
 * stand-ins that write what they are handed to the Android log.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest extends GameTestSupport {

    /**
     * Keeps only each entry's message text, in the order ShadowLog holds them.
     */
    private static List<String> logged(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    /**
     * The properties of the last event tracked under this name.
     */
    private static JSONObject tracked(String event) throws Exception {
        // The trailing space stops a name from matching a longer one it begins, so "level" would
        // not match "track level-start ..."; the rest of the line is parsed as the event's JSON
        // properties.
        String prefix = "track " + event + " ";
        List<String> lines = logged("MixpanelAPI").stream().filter(line -> line.startsWith(prefix)).collect(Collectors.toList());
        // Fails with the event's name instead of an index error when no line matched.
        assertTrue(event + " not tracked", !lines.isEmpty());
        // The last match is taken so a repeated event gives its latest properties.
        return new JSONObject(lines.get(lines.size() - 1).substring(prefix.length()));
    }

    @Test
    public void aPlayedLevelIsTrackedWithItsTimersAndFlushedOnExit() throws Exception {
        // App.onCreate has already run here, so analytics is the Mixpanel one and not
        // Analytics.EMPTY.
        assertTrue(App.analytics() instanceof MixpanelAnalytics);
        ActivityController<LevelMapActivity> controller = launchController();
        LevelMapActivity activity = controller.get();
        GameFrameLayout field = startLevel(activity, openLevelMap(activity).get(0));
        tracked("play-click");
        assertEquals("level_1", tracked("level-selected").getString("value"));
        assertEquals("level_1", tracked("level-start").getString("value"));

        matchAll(field);
        // Mixpanel adds $duration to an event started with timeEvent, so its presence shows
        // timerStart came before timerEnd for both names.
        assertTrue(tracked("animal-dnd").has("$duration"));
        assertTrue(tracked("level-completion").has("$duration"));
        tracked("animal-drop-success");
        assertEquals("level_1", tracked("level-complete").getString("value"));

        activity.findViewById(R.id.btn_music).performClick();
        tracked("music-off");
        idle();
        activity.findViewById(R.id.btn_sound).performClick();
        tracked("sound-off");
        // Destroying the map activity is expected to flush; any "flush" line in the log counts.
        controller.pause().stop().destroy();
        assertTrue(logged("MixpanelAPI").stream().anyMatch(line -> line.startsWith("flush")));
    }

    @Test
    public void anErrorIsTrackedWithItsThrowable() throws Exception {
        new MixpanelAnalytics(RuntimeEnvironment.getApplication()).track("initialization-error", new IllegalStateException("no data"));
        // The error property is String.valueOf of the throwable: its class name, ": " and its
        // message.
        assertEquals("java.lang.IllegalStateException: no data", tracked("initialization-error").getString("error"));
    }

    @Test
    public void timberLinesReachTheLogAndWithTheirThrowablesCrashlytics() {
        // Timber formats the argument into the message, giving "level level_7 missing".
        Timber.w("level %s missing", "level_7");
        Timber.e(new IllegalArgumentException("bad zip"), "can't unzip");

        // The line also reaches the log tagged with the calling class's name, the tag Timber's
        // DebugTree uses.
        assertEquals("level level_7 missing", ShadowLog.getLogsForTag("AnalyticsTest").get(0).msg);
        List<ShadowLog.LogItem> reports = ShadowLog.getLogsForTag("Crashlytics");
        // Three entries: the warning and the error from Crashlytics.log, plus the exception from
        // logException for the one call that carried a throwable.
        assertEquals(3, reports.size());
        assertEquals(Log.WARN, reports.get(0).type);
        // Only the end is checked, since the entry's message carries text before ": ".
        assertTrue(reports.get(0).msg.endsWith(": level level_7 missing"));
        assertEquals(Log.ERROR, reports.get(1).type);
        assertTrue(reports.get(1).msg.contains("can't unzip"));
        assertEquals("bad zip", reports.get(2).throwable.getMessage());
    }
}
