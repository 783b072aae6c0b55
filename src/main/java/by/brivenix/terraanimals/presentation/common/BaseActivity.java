/*
 * Base activity for the presenter pattern: onCreate obtains the presenter from createPresenter,
 * onPostCreate restores saved state and then binds it to the intent extras, and
 * onSaveInstanceState lets it write into the outgoing bundle. The activity is also the BaseView,
 * serving as its own Context and showing errors in a dialog.
 */
package by.brivenix.terraanimals.presentation.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import by.brivenix.terraanimals.R;

// Базовый класс Activity, в котором задан шаблон его поведений
public abstract class BaseActivity<V extends BaseView, P extends Presenter<V>> extends AppCompatActivity implements BaseView {

    private P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must happen before onPostCreate and onSaveInstanceState, which use the presenter without
        // a null check.
        presenter = createPresenter();
    }

    public abstract P createPresenter();

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restored first so that bindView sees the recovered state.
            presenter.restoreState(savedInstanceState);
        }
        // The extras bundle is null when the intent carries none.
        presenter.bindView(getIntent().getExtras());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.saveState(outState);
    }

    @NonNull
    public P getPresenter() {
        if (presenter == null) {
            // Thrown if called before onCreate or when createPresenter returned null.
            throw new PresenterNotCreatedException();
        }
        return presenter;
    }

    @Override
    public void showError(String message) {
        // A null listener on the OK button just dismisses the dialog.
        new AlertDialog.Builder(getContext())
                .setTitle(getString(R.string.title_error))
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create().show();
    }

    public Drawable getDrawableById(int drawableId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getDrawable(drawableId);
        } else {
            return ContextCompat.getDrawable(this, drawableId);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    private static class PresenterNotCreatedException extends RuntimeException {
        PresenterNotCreatedException() {
            super("Please make sure that you created instance of presenter in createPresenter method");
        }
    }
}
