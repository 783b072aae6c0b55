/*
 * Presenter base holding its view through a WeakReference and collecting Rx subscriptions so
 * detachView can clear the view and cancel all of them at once. State and binding hooks are empty
 * defaults for subclasses.
 */
package by.brivenix.terraanimals.presentation.common;

import android.os.Bundle;

import androidx.annotation.CallSuper;

import java.lang.ref.WeakReference;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

//Базовый класс презентера, в котором задан шаблон его поведений
public abstract class BasePresenter<V extends BaseView> implements Presenter<V> {
    private WeakReference<V> view;
    private CompositeSubscription allSubscriptions = new CompositeSubscription();

    @CallSuper
    @Override
    public void attachView(V view) {
        this.view = new WeakReference<>(view);
    }

    @CallSuper
    @Override
    public void detachView() {
        if (view != null) {
            view.clear();
        }
        // In RxJava 1 an unsubscribed CompositeSubscription stays so: any subscription registered
        // after this is unsubscribed at once.
        allSubscriptions.unsubscribe();
    }

    @Override
    public void bindView(Bundle arguments) {
        // will be overridden
    }

    @Override
    public void saveState(Bundle outState) {
        // will be overridden
    }

    @Override
    public void restoreState(Bundle savedState) {
        // will be overridden
    }

    @Override
    public V getView() {
        // Throws only if attachView was never called; after detachView or garbage collection it
        // returns null instead.
        if (view == null) {
            throw new ViewNotAttachedException();
        }
        return view.get();
    }

    public boolean isViewAttached() {
        return view != null && view.get() != null;
    }

    public void registerSubscription(Subscription subscription) {
        allSubscriptions.add(subscription);
    }

    public void onError(String message) {
        // Requires attachView first; a cleared or collected view just skips the dialog.
        V view = this.view.get();

        if (view != null) {
            view.showError(message);
        }
    }

    private static class ViewNotAttachedException extends RuntimeException {
        ViewNotAttachedException() {
            super("Please call Presenter.attachView(View) before requesting data to the Presenter");
        }
    }
}
