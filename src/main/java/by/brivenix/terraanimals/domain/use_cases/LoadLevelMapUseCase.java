/*
 * Exposes loading the level map as an Observable that calls the repository on each subscription,
 * on whatever scheduler the caller subscribes on, and emits its result.
 */
package by.brivenix.terraanimals.domain.use_cases;

import by.brivenix.terraanimals.domain.LevelRepository;
import by.brivenix.terraanimals.model.view.LevelMap;

import rx.Observable;

public class LoadLevelMapUseCase {
    private final LevelRepository levelRepository;

    public LoadLevelMapUseCase(LevelRepository levelRepository) {
        this.levelRepository = levelRepository;
    }

    public Observable<LevelMap> perform() {
        return Observable.fromCallable(levelRepository::getLevelMap);
    }
}
