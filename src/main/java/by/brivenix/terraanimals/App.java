/*
 * Sets up app-wide services when the process starts and exposes the application instance and an
 * analytics object through static accessors. onCreate plants logging trees, prepares sound,
 * installs a default Realm configuration, gives the use-case factory a level repository built from
 * local entry, local resources and remote sources, starts crash reporting and finally creates
 * analytics.
 */
package by.brivenix.terraanimals;

import android.app.Application;

import by.brivenix.terraanimals.domain.factories.UseCaseFactory;
import by.brivenix.terraanimals.presentation.common.data.sound.SoundManager;
import by.brivenix.terraanimals.repository.LevelRepositoryImpl;
import by.brivenix.terraanimals.repository.LocalLevelEntryRepository;
import by.brivenix.terraanimals.repository.LocalResourcesRepository;
import by.brivenix.terraanimals.repository.RemoteRepositoryImpl;
import by.brivenix.terraanimals.utils.analytics.Analytics;
import by.brivenix.terraanimals.utils.analytics.MixpanelAnalytics;
import by.brivenix.terraanimals.utils.timber.CrashlyticsTree;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import timber.log.Timber;

public class App extends Application {
    private static App sInstance;
    private static Analytics analytics;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;

        initTimber();
        SoundManager.initialize(this);

        // Realm is initialised and its default configuration set before the repository below is
        // constructed.
        Realm.init(this);
        RealmConfiguration realmConfig = new RealmConfiguration.Builder().build();
        Realm.setDefaultConfiguration(realmConfig);

        // The factory keeps only the first repository it is given, so any later initialize call
        // has no effect.
        UseCaseFactory.initialize(new LevelRepositoryImpl(
                new LocalLevelEntryRepository(),
                new LocalResourcesRepository(),
                new RemoteRepositoryImpl()
        ));

        Fabric.with(this, new Crashlytics());
        Timber.plant(new CrashlyticsTree());

        analytics = new MixpanelAnalytics(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        analytics.flush();
    }

    public static App get() {
        return sInstance;
    }

    private void initTimber() {
        Timber.plant(new Timber.DebugTree());
    }

    /**
     * Returns Analytics.EMPTY until onCreate has assigned analytics, so callers that run before
     * that still get an object.
     */
    public static Analytics analytics() {
        if (null == analytics) {
            return Analytics.EMPTY;
        }

        return analytics;
    }
}
