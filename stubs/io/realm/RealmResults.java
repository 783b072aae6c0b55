/*
 * Stand-in for Realm's query results: the matching stored objects themselves, so changes to them
 * inside a transaction are saved with it.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    private final Realm realm;

    RealmResults(Realm realm, List<E> matches) {
        super(matches);
        this.realm = realm;
    }

    public boolean deleteAllFromRealm() {
        boolean deleted = realm.delete(this);
        clear();
        return deleted;
    }
}
