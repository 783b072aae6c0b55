/*
 * Stores per-level progress records in the default Realm, keyed by level name. Each method opens
 * its own Realm instance and closes it in finally, so no live Realm object outlives a call. Reads
 * return a detached copy, and writes run inside a transaction.
 */
package by.brivenix.terraanimals.repository;

import by.brivenix.terraanimals.domain.LevelEntryRepository;
import by.brivenix.terraanimals.model.entity.LevelEntity;

import io.realm.Realm;
import io.realm.RealmResults;

public class LocalLevelEntryRepository implements LevelEntryRepository {

    @Override
    public void addLevelEntry(LevelEntity levelEntity) {
        Realm realm = Realm.getDefaultInstance();

        try {
            realm.executeTransaction(transactionRealm -> transactionRealm.copyToRealm(levelEntity));
        } finally {
            realm.close();
        }
    }

    @Override
    public LevelEntity getLevelEntry(String name) {
        LevelEntity levelEntity = null;

        Realm realm = Realm.getDefaultInstance();

        try {
            // First record with the name, or null when there is none.
            LevelEntity fromDb = realm.where(LevelEntity.class).equalTo(LevelEntity.FIELD_NAME, name).findFirst();
            // The copy is detached, so it stays usable after the Realm closes.
            if (fromDb != null)
                levelEntity = realm.copyFromRealm(fromDb);

        } finally {
            realm.close();
        }

        return levelEntity;
    }

    @Override
    public void removeLevelEntry(String name) {
        Realm realm = Realm.getDefaultInstance();

        try {
            realm.executeTransaction(transactionRealm -> {
                RealmResults<LevelEntity> levelEntity = transactionRealm.where(LevelEntity.class)
                        .equalTo(LevelEntity.FIELD_NAME, name)
                        .findAll();
                // Deletes every record with the name; with no match this does nothing.
                levelEntity.deleteAllFromRealm();
            });
        } finally {
            realm.close();
        }
    }

    @Override
    public void updateLevelEntry(LevelEntity entry) {
        Realm realm = Realm.getDefaultInstance();

        try {
            realm.executeTransaction(transactionRealm -> {
                LevelEntity fromDb = transactionRealm.where(LevelEntity.class)
                        .equalTo(LevelEntity.FIELD_NAME, entry.getName())
                        .findFirst();
                // Copies only the done flag; findFirst gives null when no record has the name, so
                // one must exist, as getLevelMap ensures for listed levels.
                fromDb.setDone(entry.isDone());
            });
        } finally {
            realm.close();
        }
    }
}
