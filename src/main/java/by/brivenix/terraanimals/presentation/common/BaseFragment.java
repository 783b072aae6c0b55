/*
 * Fragment counterpart of the presenter base: onCreate creates the presenter, onViewCreated
 * restores saved state and binds it to the fragment arguments, and onSaveInstanceState passes the
 * bundle on. Errors appear in an alert dialog.
 */
package by.brivenix.terraanimals.presentation.common;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import by.brivenix.terraanimals.R;

// Базовый класс Fragment, в котором задан шаблон его поведений
public abstract class BaseFragment<V extends BaseView, P extends Presenter<V>> extends Fragment implements BaseView {

    private P presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, before the view exists, so onViewCreated and onSaveInstanceState
        // can use it directly.
        presenter = createPresenter();
    }

    public abstract P createPresenter();

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            presenter.restoreState(savedInstanceState);
        }
        // getArguments is null when no arguments were set, so bindView must accept null.
        presenter.bindView(getArguments());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.saveState(outState);
    }

    @NonNull
    public P getPresenter() {
        if (presenter == null) {
            throw new PresenterNotCreatedException();
        }
        return presenter;
    }

    @Override
    public void showError(String message) {
        // getString needs the fragment attached to a context, so this works only while it is
        // attached.
        new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.title_error))
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create().show();
    }

    private static class PresenterNotCreatedException extends RuntimeException {
        PresenterNotCreatedException() {
            super("Please make sure that you created instance of presenter in createPresenter method");
        }
    }
}
