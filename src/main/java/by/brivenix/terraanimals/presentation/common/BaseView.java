/*
 * What a presenter needs from its view: a Context and error display.
 */
package by.brivenix.terraanimals.presentation.common;

import android.content.Context;

public interface BaseView {
    Context getContext();

    void showError(String message);
}
