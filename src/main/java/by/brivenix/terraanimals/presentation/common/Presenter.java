/*
 * Presenter lifecycle; the base screens call restoreState, if state was saved, before bindView.
 */
package by.brivenix.terraanimals.presentation.common;

import android.os.Bundle;

public interface Presenter<V extends BaseView> {

    void attachView(V mvpView);

    void bindView(Bundle bundle);

    void saveState(Bundle outState);

    void restoreState(Bundle savedState);

    void detachView();

    V getView();
}
