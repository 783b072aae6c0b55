/*
 * Stand-in for Realm's configuration: it names the file that holds the store, "default.realm" in
 * the files folder of the context given to Realm.init.
 */
package io.realm;

import java.io.File;

public class RealmConfiguration {

    private final File file;

    private RealmConfiguration(File file) {
        this.file = file;
    }

    File getFile() {
        return file;
    }

    public static class Builder {

        public RealmConfiguration build() {
            return new RealmConfiguration(new File(Realm.getFilesDir(), "default.realm"));
        }
    }
}
