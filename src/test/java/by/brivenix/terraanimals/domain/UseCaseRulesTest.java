/*
 * Runs the four use cases built by UseCaseFactory against a hand-written LevelRepository that logs
 * each call into a shared list. The test can then check when the repository is reached and in what
 * order. The failing case uses a TestSubscriber so that the error can be asserted.
 */
package by.brivenix.terraanimals.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import by.brivenix.terraanimals.domain.factories.UseCaseFactory;
import by.brivenix.terraanimals.model.entity.LevelEntity;
import by.brivenix.terraanimals.model.view.Level;
import by.brivenix.terraanimals.model.view.LevelMap;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.observers.TestSubscriber;

/**
 * Use cases reach the repository only when subscribed, so the presenters' schedulers decide the
 * thread, and a failure arrives as onError.
 */
public class UseCaseRulesTest {

    /**
     * Written only by the fake repository. The order of its entries is the order in which the
     * three observables are subscribed.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * getLevel and the other two loggers return null, while getLevelMap always throws. That makes
     * the map the only path that fails.
     */
    private final LevelRepository repository = new LevelRepository() {
        @Override
        public Level getLevel(String levelName) {
            calls.add("level " + levelName);
            return null;
        }

        @Override
        public LevelMap getLevelMap() {
            // The exception thrown here is what the map use case must pass on to its subscriber as
            // an error.
            throw new IllegalStateException("no storage");
        }

        @Override
        public Void storageLevelEntry(LevelEntity levelEntity) {
            // Logs the name and done flag, so the assertion also proves that perform("level_1",
            // true) hands both values through unchanged.
            calls.add("store " + levelEntity.getName() + " " + levelEntity.isDone());
            return null;
        }

        @Override
        public Void checkResources() {
            calls.add("check");
            return null;
        }
    };

    @Test
    public void theRepositoryRunsOnSubscriptionAndItsErrorsArriveAsOnError() {
        UseCaseFactory factory = new UseCaseFactory(repository);
        Observable<Void> check = factory.checkResourcesUseCase().perform();
        Observable<Level> level = factory.loadLevelUseCase().perform("level_2");
        Observable<Void> store = factory.storeLevelEntryUseCase().perform("level_1", true);
        // Building all three observables has not touched the repository yet.
        assertTrue(calls.isEmpty());

        check.subscribe();
        level.subscribe();
        store.subscribe();
        // The entries follow the order of the subscribe calls: check, then level, then store.
        assertEquals(List.of("check", "level level_2", "store level_1 true"), calls);

        TestSubscriber<LevelMap> map = new TestSubscriber<>();
        // A bare subscribe() gives no error handler, so a TestSubscriber collects the onError
        // instead.
        factory.loadLevelMapUseCase().perform().subscribe(map);
        map.assertError(IllegalStateException.class);
    }
}
