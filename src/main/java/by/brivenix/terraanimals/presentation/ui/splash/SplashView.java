/*
 * View contract whose only step is navigation to the level map screen.
 */
package by.brivenix.terraanimals.presentation.ui.splash;

import by.brivenix.terraanimals.presentation.common.BaseView;

public interface SplashView extends BaseView {
    void moveToLevelMap();
}
