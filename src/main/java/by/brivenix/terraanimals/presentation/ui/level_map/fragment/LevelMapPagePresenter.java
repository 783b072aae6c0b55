/*
 * Holds the level list for one map page and turns level-completion events into unlocked entries.
 * bindView reads the list from the bundle and hands it to the view, while LevelSelection events on
 * the default EventBus keep selectedPosition current: every page receives each selection, and only
 * the page that holds the named level at that position keeps it. On ON_LEVEL_COMPLETED, that page's
 * next entry becomes available, the current one is marked done, both cells are redrawn and the
 * completion is stored; the other pages change nothing. Bus subscription lasts only from
 * attachView to detachView.
 */
package by.brivenix.terraanimals.presentation.ui.level_map.fragment;

import android.os.Bundle;

import by.brivenix.terraanimals.domain.factories.UseCaseFactory;
import by.brivenix.terraanimals.domain.use_cases.StoreLevelDataUseCase;
import by.brivenix.terraanimals.model.event.LevelCallbacks;
import by.brivenix.terraanimals.model.event.LevelSelection;
import by.brivenix.terraanimals.model.view.LevelMap;
import by.brivenix.terraanimals.presentation.common.BasePresenter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LevelMapPagePresenter extends BasePresenter<LevelMapPageView> {

    private ArrayList<LevelMap.LevelMapEntry> levels;
    private int selectedPosition = -1;

    private StoreLevelDataUseCase storeLevelDataUseCase;

    public LevelMapPagePresenter() {
        storeLevelDataUseCase = UseCaseFactory.get().storeLevelEntryUseCase();
    }

    @Override
    public void attachView(LevelMapPageView view) {
        super.attachView(view);
        EventBus eventBus = EventBus.getDefault();
        // Guarded because the default EventBus rejects registering the same subscriber twice,
        // which a repeated attach would otherwise do.
        if (!eventBus.isRegistered(this)) {
            eventBus.register(this);
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(this)) {
            eventBus.unregister(this);
        }
    }

    @Override
    public void bindView(Bundle savedState) {
        super.bindView(savedState);

        levels = (ArrayList<LevelMap.LevelMapEntry>) savedState.getSerializable(LevelMapPageView.BUNDLE_LEVELS);

        // A missing or empty list leaves the grid unfilled, and levels stays null when the key is
        // absent.
        if (levels != null && !levels.isEmpty() && isViewAttached()) {
            getView().populateLevelMap(levels);
        }
    }

    @Subscribe
    public void onLevelSelected(LevelSelection event) {
        if (event != null) {
            // Positions are counted within a page, so a level of another page gives -1 here.
            int position = event.getPosition();
            boolean onThisPage = levels != null && position >= 0 && position < levels.size()
                    && levels.get(position).getLevelFolder().equals(event.getLevelName());
            selectedPosition = onThisPage ? position : -1;
        }
    }

    @Subscribe
    public void onLevelCallbacksReceived(LevelCallbacks event) {
        if (event != null) {
            LevelMapPageView view = getView();
            if (view == null) {
                return;
            }
            switch (event) {
                case ON_LEVEL_COMPLETED:
                    if (selectedPosition < 0) {
                        break;
                    }
                    int newPosition = selectedPosition + 1;
                    // Example with 5 levels: completing position 3 unlocks 4, marks 3 done and
                    // stores it. Completing position 4 gives newPosition 5, which fails this
                    // check, so nothing is unlocked, but 4 is still marked done and stored.
                    LevelMap.LevelMapEntry selectedEntry = levels.get(selectedPosition);
                    if (newPosition <= levels.size() - 1) {
                        levels.get(newPosition).setAvailable(true);
                        view.updateItem(newPosition);
                    }
                    selectedEntry.setDone(true);

                    // Saves the completed entry's folder with true on the io scheduler; the
                    // emitted result is ignored.
                    registerSubscription(storeLevelDataUseCase.perform(selectedEntry.getLevelFolder(), true)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe());
                    view.updateItem(selectedPosition);

                    break;
            }
        }
    }
}
