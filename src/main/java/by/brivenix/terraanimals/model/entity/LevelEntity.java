/*
 * Realm-stored record of whether the level with a given name is done. Realm needs the no-argument
 * constructor, and FIELD_NAME and FIELD_IS_DONE hold the field names for use in queries.
 */
package by.brivenix.terraanimals.model.entity;

import io.realm.RealmObject;

public class LevelEntity extends RealmObject {
    public static final String FIELD_IS_DONE = "isDone";
    public static final String FIELD_NAME = "name";

    private String name;
    private boolean isDone;

    public LevelEntity() {}

    public LevelEntity(String name, boolean isDone) {
        this.name = name;
        this.isDone = isDone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDone() {
        return isDone;
    }

    public void setDone(boolean done) {
        isDone = done;
    }
}
