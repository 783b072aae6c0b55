/*
 * Three callbacks for a level's run: started, completed, failed initialization.
 */
package by.brivenix.terraanimals.process;

public interface LevelProcess {

    void onLevelStarted();

    void onLevelCompleted();

    void onInitializationError();
}
