/*
 * Stand-in for Realm's Android library, whose native libraries and build-time transformer the JVM
 * can't run. It is a small object store with the members the app calls: objects of RealmObject
 * subclasses live in memory, shared by every instance opened on the same file, and each committed
 * transaction writes them all to that file as JSON, so they outlive the process. A transaction
 * that throws is rolled back by reading the file again. Objects found by a query are the stored
 * ones (managed); copyFromRealm hands out detached copies.
 */
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Realm implements Closeable {

    private static final Gson GSON = new Gson();
    private static final Map<File, Store> STORES = new HashMap<>();

    private static File filesDir;
    private static RealmConfiguration defaultConfiguration;

    private final Store store;
    private boolean inTransaction;
    private boolean closed;

    private Realm(Store store) {
        this.store = store;
    }

    /**
     * Starts the store for a new process: whatever was held in memory is read again from its file.
     */
    public static synchronized void init(Context context) {
        filesDir = context.getFilesDir();
        STORES.clear();
    }

    static synchronized File getFilesDir() {
        if (filesDir == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
        }
        return filesDir;
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        defaultConfiguration = configuration;
    }

    /**
     * Unlike Realm, whose init sets a default configuration, this stub throws here until
     * setDefaultConfiguration is called.
     */
    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        Store store = STORES.get(defaultConfiguration.getFile());
        if (store == null) {
            store = new Store(defaultConfiguration.getFile());
            STORES.put(store.file, store);
        }
        return new Realm(store);
    }

    public interface Transaction {
        void execute(Realm realm);
    }

    public void executeTransaction(Transaction transaction) {
        checkOpen();
        synchronized (store) {
            inTransaction = true;
            try {
                transaction.execute(this);
                store.save();
            } catch (RuntimeException e) {
                store.load();
                throw e;
            } finally {
                inTransaction = false;
            }
        }
    }

    /**
     * No primary keys are kept here: a duplicate object is added again instead of being rejected
     * as Realm does, and a null object fails with NullPointerException instead of Realm's
     * IllegalArgumentException.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        checkInTransaction();
        E managed = copy(object);
        store.objects(object.getClass()).add(managed);
        return managed;
    }

    /**
     * Realm rejects an object that isn't managed, but this stub copies any object, managed or not.
     */
    public <E extends RealmObject> E copyFromRealm(E object) {
        checkOpen();
        synchronized (store) {
            return copy(object);
        }
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        return new RealmQuery<>(this, clazz);
    }

    /**
     * Realm ties an instance to the thread that opened it, throws when it is used from another
     * thread and counts open instances. This stub checks no thread and only marks this one
     * instance closed.
     */
    @Override
    public void close() {
        closed = true;
    }

    @SuppressWarnings("unchecked")
    <E extends RealmObject> List<E> objects(Class<E> clazz) {
        synchronized (store) {
            return new ArrayList<>((List<E>) store.objects(clazz));
        }
    }

    boolean delete(List<? extends RealmObject> objects) {
        checkInTransaction();
        boolean deleted = false;
        for (RealmObject object : objects) {
            deleted |= store.objects(object.getClass()).remove(object);
        }
        return deleted;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed, making it unusable.");
        }
    }

    private void checkInTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    @SuppressWarnings("unchecked")
    private static <E> E copy(E object) {
        return (E) GSON.fromJson(GSON.toJson(object), object.getClass());
    }

    private static class Store {
        private final File file;
        private final Map<Class<?>, List<RealmObject>> objects = new LinkedHashMap<>();

        Store(File file) {
            this.file = file;
            load();
        }

        List<RealmObject> objects(Class<?> clazz) {
            List<RealmObject> list = objects.get(clazz);
            if (list == null) {
                list = new ArrayList<>();
                objects.put(clazz, list);
            }
            return list;
        }

        void load() {
            objects.clear();
            if (!file.exists()) {
                return;
            }
            try (Reader reader = new FileReader(file)) {
                JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
                for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
                    Class<?> clazz = Class.forName(entry.getKey());
                    List<RealmObject> list = objects(clazz);
                    for (JsonElement element : entry.getValue().getAsJsonArray()) {
                        list.add((RealmObject) GSON.fromJson(element, clazz));
                    }
                }
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException("Can't read " + file, e);
            }
        }

        void save() {
            JsonObject root = new JsonObject();
            for (Map.Entry<Class<?>, List<RealmObject>> entry : objects.entrySet()) {
                JsonArray array = new JsonArray();
                for (RealmObject object : entry.getValue()) {
                    array.add(GSON.toJsonTree(object));
                }
                root.add(entry.getKey().getName(), array);
            }
            file.getParentFile().mkdirs();
            try (Writer writer = new FileWriter(file)) {
                GSON.toJson(root, writer);
            } catch (IOException e) {
                throw new IllegalStateException("Can't write " + file, e);
            }
        }
    }
}
