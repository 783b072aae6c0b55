/*
 * Wraps the repository's resource check in a lazy Observable, so nothing runs until subscription
 * and any exception from the check reaches the subscriber as onError.
 */
package by.brivenix.terraanimals.domain.use_cases;

import by.brivenix.terraanimals.domain.LevelRepository;

import rx.Observable;

public class CheckResourcesUseCase {
    private final LevelRepository levelRepository;

    public CheckResourcesUseCase(LevelRepository levelRepository) {
        this.levelRepository = levelRepository;
    }

    public Observable<Void> perform() {
        return Observable.fromCallable(levelRepository::checkResources);
    }
}
