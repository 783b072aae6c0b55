/*
 * Holds one process-wide factory that hands the same level repository to every use case it builds.
 * initialize must run before get, which otherwise throws UnsupportedOperationException. Each
 * accessor returns a new use case object on every call.
 */
package by.brivenix.terraanimals.domain.factories;

import by.brivenix.terraanimals.domain.LevelRepository;
import by.brivenix.terraanimals.domain.use_cases.CheckResourcesUseCase;
import by.brivenix.terraanimals.domain.use_cases.LoadLevelMapUseCase;
import by.brivenix.terraanimals.domain.use_cases.LoadLevelUseCase;
import by.brivenix.terraanimals.domain.use_cases.StoreLevelDataUseCase;

public class UseCaseFactory {
    /**
     * volatile lets the double-checked locking in initialize publish a fully built instance to
     * other threads.
     */
    private static volatile UseCaseFactory sInstance;
    private LevelRepository levelRepository;

    public static void initialize(LevelRepository levelRepository) {
        // The outer check avoids locking once the instance is set, and the inner check stops two
        // racing threads from each creating one, so the first repository passed wins.
        if (null == sInstance) {
            synchronized (UseCaseFactory.class) {
                if (null == sInstance) {
                    sInstance = new UseCaseFactory(levelRepository);
                }
            }
        }
    }

    public static UseCaseFactory get() {
        if (null == sInstance)
            throw new UnsupportedOperationException(UseCaseFactory.class + " should be initialized first");
        return sInstance;
    }

    public UseCaseFactory(LevelRepository levelRepository) {
        this.levelRepository = levelRepository;
    }

    public LoadLevelMapUseCase loadLevelMapUseCase() {
        return new LoadLevelMapUseCase(levelRepository);
    }

    public LoadLevelUseCase loadLevelUseCase() {
        return new LoadLevelUseCase(levelRepository);
    }

    public StoreLevelDataUseCase storeLevelEntryUseCase() {
        return new StoreLevelDataUseCase(levelRepository);
    }

    public CheckResourcesUseCase checkResourcesUseCase() {
        return new CheckResourcesUseCase(levelRepository);
    }
}
