/*
 * Hosts one level's game field and plays the end-of-level success display. It is created with a
 * level name in its arguments and binds its views. It then attaches a GameFieldPresenter, which
 * loads the level and calls back setupGameField. When the level is completed, showLevelSuccess
 * animates the result overlay. After a resource-defined delay it tells the presenter, which
 * broadcasts completion. A single Handler carries that delayed call, and onDestroy clears it.
 */
package by.brivenix.terraanimals.presentation.ui.game_field;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.interpolator.view.animation.FastOutLinearInInterpolator;

import butterknife.BindInt;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import by.brivenix.terraanimals.R;
import by.brivenix.terraanimals.model.view.Level;
import by.brivenix.terraanimals.presentation.common.BaseFragment;
import by.brivenix.terraanimals.presentation.ui.widgets.GameFrameLayout;
import by.brivenix.terraanimals.process.LevelProcess;
import by.brivenix.terraanimals.utils.AnimationUtils;

public class GameFieldFragment extends BaseFragment<GameField, GameFieldPresenter> implements GameField {

    /**
     * Target scale of the result title at the end of its appear animation; the start scale comes
     * from the layout.
     */
    private static final float TITLE_RESULT_SCALE_FACTOR = 0.3f;
    private static final long TITLE_SUCCESS_APPEAR_DURATION = 500L;

    @BindView(R.id.view_overlay)
    View overlay;
    @BindView(R.id.view_result_container)
    View resultContainer;
    @BindView(R.id.text_title_result)
    TextView textTitleResult;
    /**
     * Field name is misspelled but matches the binding class, which assigns it by that name.
     */
    @BindView(R.id.frame_game_field)
    GameFrameLayout gameFiled;

    /**
     * Milliseconds between starting the success animation and notifying the presenter; read from
     * resources at bind time.
     */
    @BindInt(R.integer.game_field_success_delay)
    int successDelay;

    private Unbinder unbinder;
    /**
     * Created in the constructor, so it is tied to the thread that builds the fragment and
     * survives view recreation; it only carries the success delay callback.
     */
    private Handler handler;

    /**
     * Stores the level name under LEVEL_EXTRAS, which the presenter reads back in bindView; a null
     * or empty name makes the presenter skip loading.
     */
    public static Fragment getInstance(String levelName) {
        Bundle args = new Bundle();
        args.putString(LEVEL_EXTRAS, levelName);
        Fragment fragment = new GameFieldFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public GameFieldFragment() {
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game_filed, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, view);

        // Attached before the base onViewCreated runs, so the presenter already sees this view
        // during that call.
        getPresenter().attachView(this);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        getPresenter().detachView();
        // A null token removes every pending callback, so a success delay still running cannot
        // reach the presenter after destruction.
        handler.removeCallbacksAndMessages(null);

        if (null != unbinder) {
            unbinder.unbind();
        }
    }

    @Override
    public GameFieldPresenter createPresenter() {
        return new GameFieldPresenter();
    }

    @Override
    public void setupGameField(final Level level, LevelProcess levelProcess) {
        // The process is set at once, and only the level setup is deferred to the UI queue, so the
        // process is in place before setup runs.
        gameFiled.setLevelProcess(levelProcess);
        gameFiled.post(new Runnable() {
            @Override public void run() {
                gameFiled.setup(level);
            }
        });
    }

    @Override
    public void showLevelSuccess() {
        // Container and overlay fade in over 300 ms while the title takes 500 ms with an
        // accelerating curve.
        AnimationUtils.scaleShow(resultContainer, AnimationUtils.DEFAULT_ANIMATION_DURATION);

        overlay.setVisibility(View.VISIBLE);
        overlay.animate().alpha(1f).setDuration(AnimationUtils.DEFAULT_ANIMATION_DURATION).start();

        textTitleResult.setVisibility(View.VISIBLE);
        textTitleResult.animate()
                .alpha(1f)
                .setInterpolator(new FastOutLinearInInterpolator())
                .scaleX(TITLE_RESULT_SCALE_FACTOR)
                .scaleY(TITLE_RESULT_SCALE_FACTOR)
                .setDuration(TITLE_SUCCESS_APPEAR_DURATION)
                .start();

        // Once successDelay ms have passed, the presenter posts ON_LEVEL_COMPLETED, which the
        // level map presenter treats like a back press to close this level.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getPresenter().onLevelSuccessDelayEnded();
            }
        }, successDelay);
    }
}
