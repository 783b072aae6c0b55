/*
 * Splits levels into pages of at most levelsInPage entries for the map screens. addLevel appends
 * to the current page and opens a new one when it is full; getLevels and getSize read pages by
 * index.
 */
package by.brivenix.terraanimals.model.view;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Класс, предназначенный для хранения и динамического
 * распределения уровней игровой карты по экранам
 */

public class LevelMap {

    private final ArrayList<ArrayList<LevelMapEntry>> levelMap = new ArrayList<>();
    private final int levelsInPage;
    /**
     * Always the last page of levelMap; addNewEntry replaces it and appends it in one step.
     */
    private ArrayList<LevelMapEntry> entries;

    public LevelMap(int levelsInPage) {
        this.levelsInPage = levelsInPage;
        // Starts with one empty page, so getSize is 1 even before any level is added.
        addNewEntry();
    }

    public void addLevel(LevelMapEntry entry) {
        // With levelsInPage 3, adding seven levels yields pages of 3, 3 and 1 entries.
        if (entries.size() >= levelsInPage) {
            addNewEntry();
        }
        entries.add(entry);
    }

    public ArrayList<LevelMapEntry> getLevels(int position) {
        return levelMap.get(position);
    }

    public int getSize() {
        return levelMap.size();
    }

    private void addNewEntry() {
        entries = new ArrayList<>();
        levelMap.add(entries);
    }

    public static class LevelMapEntry implements Serializable{

        private String title;
        private String levelFolder;
        private boolean isAvailable;
        private boolean isDone;

        /**
         * Note the argument order: the folder comes before the title.
         */
        public LevelMapEntry(String levelFolder, String title, boolean isAvailable, boolean isDone) {
            this.title = title;
            this.levelFolder = levelFolder;
            this.isAvailable = isAvailable;
            this.isDone = isDone;
        }

        public String getTitle() {
            return title;
        }

        public String getLevelFolder() {
            return levelFolder;
        }

        public boolean isAvailable() {
            return isAvailable;
        }

        public boolean isDone() {
            return isDone;
        }

        public void setAvailable(boolean available) {
            isAvailable = available;
        }

        public void setDone(boolean done) {
            isDone = done;
        }
    }
}
