/*
 * Builds a LevelEntity from the name and completion flag inside the callable, so an entity is
 * created and stored only when the Observable is subscribed, once for each subscription.
 */
package by.brivenix.terraanimals.domain.use_cases;

import by.brivenix.terraanimals.domain.LevelRepository;
import by.brivenix.terraanimals.model.entity.LevelEntity;

import rx.Observable;

public class StoreLevelDataUseCase {
    private final LevelRepository levelRepository;

    public StoreLevelDataUseCase(LevelRepository levelRepository) {
        this.levelRepository = levelRepository;
    }

    public Observable<Void> perform(final String levelName, final boolean isCompleted) {
        return Observable.fromCallable(() -> levelRepository.storageLevelEntry(new LevelEntity(levelName, isCompleted)));
    }
}
