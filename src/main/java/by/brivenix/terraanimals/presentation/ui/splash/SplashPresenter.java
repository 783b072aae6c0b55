/*
 * Runs the resource check when the view is bound, then tells the splash view to move on or reports
 * an error.
 */
package by.brivenix.terraanimals.presentation.ui.splash;

import android.os.Bundle;

import by.brivenix.terraanimals.App;
import by.brivenix.terraanimals.R;
import by.brivenix.terraanimals.domain.factories.UseCaseFactory;
import by.brivenix.terraanimals.domain.use_cases.CheckResourcesUseCase;
import by.brivenix.terraanimals.presentation.common.BasePresenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashPresenter extends BasePresenter<SplashView> {

    private CheckResourcesUseCase checkResourcesUseCase;

    public SplashPresenter() {
        checkResourcesUseCase = UseCaseFactory.get().checkResourcesUseCase();
    }

    @Override
    public void bindView(Bundle savedState) {
        super.bindView(savedState);

        // The check runs on the io scheduler and its results come back on the main thread, because
        // the view callbacks touch the UI.
        registerSubscription(checkResourcesUseCase.perform()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // The view may be detached by the time the check finishes, and a null view
                    // skips navigation.
                    SplashView view = getView();
                    if (view != null) {
                        view.moveToLevelMap();
                    }
                }, throwable -> {
                    // A failure is tracked under "initialization-error" before the localized
                    // message is passed to onError.
                    App.analytics().track("initialization-error", throwable);
                    onError(App.get().getString(R.string.error_initialization));
                }));
    }
}
