/*
 * Gson model of the game's catalog: a list of level entries and one sound entry, each with an id,
 * version, name and path. Entries are found and compared by id alone, so two entries with the same
 * id but different versions count as equal.
 */
package by.brivenix.terraanimals.model.entity;

import com.google.gson.annotations.SerializedName;

import java.util.LinkedList;
import java.util.List;

public class GameInfo {

    @SerializedName("levels")
    private List<Entry> levels;

    @SerializedName("sound")
    private Entry sound;

    public List<Entry> getLevelInfoEntries() {
        return levels;
    }

    public Entry getSoundInfoEntry() {
        return sound;
    }

    /**
     * Linear search that returns the first entry with the given id, or null when none matches;
     * levels must be non-null here, unlike in addLevelEntry, which creates the list on demand.
     */
    public Entry getLevelById(int id) {
        for (Entry entry : levels) {
            if (entry.getId() == id) {
                return entry;
            }
        }

        return null;
    }

    public void addLevelEntry(Entry entry) {
        // Gson leaves levels null when the JSON has no levels key, so the list is created on the
        // first add.
        if (null == this.levels) {
            this.levels = new LinkedList<>();
        }
        this.levels.add(entry);
    }

    public void setSound(Entry sound) {
        this.sound = sound;
    }

    public static class Entry {

        @SerializedName("id")
        private int id;
        @SerializedName("version")
        private int version;
        @SerializedName("name")
        private String name;
        @SerializedName("path")
        private String path;

        public Entry(int id, int version, String name, String path) {
            this.id = id;
            this.version = version;
            this.name = name;
            this.path = path;
        }

        public int getId() {
            return id;
        }

        public int getVersion() {
            return version;
        }

        public String getName() {
            return name;
        }

        public String getPath() {
            return path;
        }

        /**
         * Version is the only mutable part of an entry, so an entry can be updated in place while
         * equals and hashCode stay the same.
         */
        public void setVersion(int version) {
            this.version = version;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Entry entry = (Entry) o;

            // Identity is the id alone; version, name and path are ignored, which matches hashCode
            // returning the id.
            return id == entry.id;

        }

        @Override
        public int hashCode() {
            return id;
        }
    }
}
