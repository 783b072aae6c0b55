/*
 * Splash screen that opens the level map once the presenter reports that resources are ready, and
 * holds the navigation back while the activity is not in the foreground.
 */
package by.brivenix.terraanimals.presentation.ui.splash;

import android.os.Bundle;
import android.widget.Toast;

import by.brivenix.terraanimals.App;
import by.brivenix.terraanimals.presentation.common.BaseActivity;
import by.brivenix.terraanimals.presentation.ui.level_map.LevelMapActivity;

public class SplashActivity extends BaseActivity<SplashView, SplashPresenter> implements SplashView {

    /**
     * True between onResume and onPause; moveToLevelMap reads it to decide whether startActivity
     * may run now.
     */
    private boolean isForeground;
    private boolean shouldBeMoveToLevelMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPresenter().attachView(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        // Replays a navigation request that arrived while the activity was paused.
        if (shouldBeMoveToLevelMap) {
            moveToLevelMap();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForeground = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getPresenter().detachView();
    }

    @Override
    public SplashPresenter createPresenter() {
        return new SplashPresenter();
    }

    @Override
    public void moveToLevelMap() {
        if (isForeground) {
            startActivity(LevelMapActivity.newIntent(this));
        } else {
            // Remembered until the next onResume, which performs the deferred start.
            shouldBeMoveToLevelMap = true;
        }
    }

    @Override
    public void showError(String error) {
        // The application context is used because the activity finishes right after the toast is
        // shown.
        Toast.makeText(App.get(), error, Toast.LENGTH_LONG).show();
        finish();
    }
}
