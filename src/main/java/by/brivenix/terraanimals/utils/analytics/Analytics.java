package by.brivenix.terraanimals.utils.analytics;

/**
 * Events the screens report. A timer started with timerStart is ended, and its duration sent, by
 * timerEnd with the same event name.
 */
public interface Analytics {

    /**
     * Does nothing; App.analytics() hands it out before App.onCreate has built the real one.
     */
    Analytics EMPTY = new Analytics() {
        @Override
        public void track(String event) {}

        @Override
        public void track(String event, String value) {}

        @Override
        public void track(String event, Throwable throwable) {}

        @Override
        public void timerStart(String event) {}

        @Override
        public void timerEnd(String event) {}

        @Override
        public void flush() {}
    };

    void track(String event);

    void track(String event, String value);

    void track(String event, Throwable throwable);

    void timerStart(String event);

    void timerEnd(String event);

    void flush();
}
