/*
 * Groups the field, objects and sound a level needs, assembled through the nested Builder whose
 * build copies the three references into a holder with final fields.
 */
package by.brivenix.terraanimals.model.view;

import java.util.List;

/**
 * Класс, обьединяющий собранные модели для запуска уровня
 */

public class Level {

    private final GameField gameField;
    private final List<GameObject> gameObjects;
    private final Sound sound;

    private Level(Builder builder) {
        gameField = builder.gameField;
        // The list is the builder's own reference, not a copy, so later changes to it show through
        // getGameObjects.
        gameObjects = builder.gameObjects;
        sound = builder.sound;
    }

    public GameField getGameField() {
        return gameField;
    }

    public List<GameObject> getGameObjects() {
        return gameObjects;
    }

    public Sound getSound() {
        return sound;
    }

    public static final class Builder {
        private GameField gameField;
        private List<GameObject> gameObjects;
        private Sound sound;

        public Builder() {
        }

        public Builder setGameField(GameField val) {
            gameField = val;
            return this;
        }

        public Builder setGameObjects(List<GameObject> val) {
            gameObjects = val;
            return this;
        }

        public Builder setSound(Sound val) {
            sound = val;
            return this;
        }

        /**
         * No field is checked; any setter not called leaves that part null in the built Level.
         */
        public Level build() {
            return new Level(this);
        }
    }
}
