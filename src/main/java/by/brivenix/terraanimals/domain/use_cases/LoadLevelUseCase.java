/*
 * Defers loading the named level until subscription; the name is captured per call, so each
 * subscription to a returned Observable fetches that level again.
 */
package by.brivenix.terraanimals.domain.use_cases;

import by.brivenix.terraanimals.domain.LevelRepository;
import by.brivenix.terraanimals.model.view.Level;

import rx.Observable;

public class LoadLevelUseCase {
    private final LevelRepository levelRepository;

    public LoadLevelUseCase(LevelRepository levelRepository) {
        this.levelRepository = levelRepository;
    }

    public Observable<Level> perform(final String name) {
        return Observable.fromCallable(() -> levelRepository.getLevel(name));
    }
}
