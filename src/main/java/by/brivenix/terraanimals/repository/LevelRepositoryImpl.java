/*
 * Builds level data from files in local storage and keeps those files in step with the remote
 * repository. getLevel parses a level's info JSON into a Level. getLevelMap walks the sorted level
 * folders, stores a not-done record for any level seen for the first time, and unlocks levels up
 * to the first one not yet done. checkResources compares remote and local game info by entry id
 * and version and copies new or changed entries. It also deletes local levels missing from the
 * remote list, with their records, and writes the local info back only when something changed.
 */
package by.brivenix.terraanimals.repository;

import android.text.TextUtils;

import by.brivenix.terraanimals.App;
import by.brivenix.terraanimals.R;
import by.brivenix.terraanimals.domain.LevelEntryRepository;
import by.brivenix.terraanimals.domain.LevelRepository;
import by.brivenix.terraanimals.domain.RemoteRepository;
import by.brivenix.terraanimals.domain.ResourcesRepository;
import by.brivenix.terraanimals.model.entity.GameFiledEntity;
import by.brivenix.terraanimals.model.entity.GameInfo;
import by.brivenix.terraanimals.model.entity.LevelEntity;
import by.brivenix.terraanimals.model.view.GameField;
import by.brivenix.terraanimals.model.view.GameObject;
import by.brivenix.terraanimals.model.view.Level;
import by.brivenix.terraanimals.model.view.LevelMap;
import by.brivenix.terraanimals.model.view.Sound;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.Reader;
import java.util.Iterator;
import java.util.List;

public class LevelRepositoryImpl implements LevelRepository {

    private LevelEntryRepository levelEntryRepository;

    private ResourcesRepository resourcesRepository;

    private RemoteRepository remoteRepository;

    public LevelRepositoryImpl(LevelEntryRepository entryRepository, ResourcesRepository resourcesRepository, RemoteRepository remoteRepository) {
        this.levelEntryRepository = entryRepository;
        this.resourcesRepository = resourcesRepository;
        this.remoteRepository = remoteRepository;
    }

    @Override
    public Level getLevel(String name) {
        // Stays null when there is no storage directory, the info file cannot be opened or the
        // JSON parses to null, so callers must handle null.
        Level level = null;
        String resDir = resourcesRepository.getResDir();

        if (!TextUtils.isEmpty(resDir)) {
            Reader reader = resourcesRepository.getInfo(name);

            if (reader != null) {
                Gson gson = new Gson();
                GameFiledEntity gameFiledEntity = gson.fromJson(reader, GameFiledEntity.class);

                if (gameFiledEntity != null) {
                    // The URI scheme and storage directory go to each converter along with the
                    // parsed entity.
                    String uriScheme = resourcesRepository.getUriScheme();
                    GameField gameField = GameField.from(gameFiledEntity, uriScheme, resDir);
                    List<GameObject> gameObjects = GameObject.from(gameFiledEntity.getGameObjectEntities(), uriScheme, resDir);
                    Sound sound = Sound.from(gameFiledEntity.getSoundEntity(), resDir);

                    level = new Level.Builder()
                            .setGameField(gameField)
                            .setGameObjects(gameObjects)
                            .setSound(sound)
                            .build();
                }
            }
        }

        return level;
    }

    @Override
    public LevelMap getLevelMap() {
        // Map size is columns times rows from resources; 4 columns and 5 rows give 20.
        int width = App.get().getResources().getInteger(R.integer.level_map_columns_count);
        int height = App.get().getResources().getInteger(R.integer.level_map_rows_count);
        int size = width * height;

        LevelMap map = new LevelMap(size);

        // Names arrive sorted, so level numbers follow name order; null means no levels folder,
        // which leaves an empty map.
        String[] levels = resourcesRepository.getLevelList();

        if (levels != null) {
            // The first level is always available, and every level after the first not-done one is
            // locked; done, done, not done, not done gives available, available, available,
            // locked.
            boolean isAvailable = true;

            int levelNumber = 1;
            for (String name : levels) {
                LevelEntity levelEntity = levelEntryRepository.getLevelEntry(name);

                // A level seen for the first time is stored as not done, so the record exists for
                // a later updateLevelEntry.
                if (levelEntity == null) {
                    levelEntity = new LevelEntity(name, false);
                    levelEntryRepository.addLevelEntry(levelEntity);
                }

                boolean isDone = levelEntity.isDone();
                // The display number is the level's 1-based position in the sorted list.
                LevelMap.LevelMapEntry entry = new LevelMap.LevelMapEntry(name, String.valueOf(levelNumber), isAvailable, isDone);
                levelNumber++;

                // The flag drops only after this entry is built, so the first unfinished level
                // itself stays playable.
                if (!isDone) {
                    isAvailable = false;
                }

                map.addLevel(entry);
            }
        }

        return map;
    }

    @Override
    public Void storageLevelEntry(LevelEntity levelEntity) {
        // Writes only the done flag, onto a record that must already exist for the name.
        levelEntryRepository.updateLevelEntry(levelEntity);
        return null;
    }

    @Override
    public Void checkResources() {
        GameInfo remoteInfo = remoteRepository.getGameInfo();
        GameInfo localInfo = resourcesRepository.getGameInfo();

        // Without remote info nothing is compared, copied or written.
        if (remoteInfo != null) {
            boolean isUpdated = false;

            if (localInfo != null) {

                List<GameInfo.Entry> copyEntries = remoteInfo.getLevelInfoEntries();
                for (GameInfo.Entry copyEntry : copyEntries) {
                    // Entries are matched by id.
                    GameInfo.Entry localCopy = localInfo.getLevelById(copyEntry.getId());

                    if (localCopy == null) {
                        copyEntry(copyEntry);
                        addEntry(localInfo, copyEntry, false);
                        isUpdated = true;
                    } else if (localCopy.getVersion() != copyEntry.getVersion()) {
                        copyEntry(copyEntry);
                        localCopy.setVersion(copyEntry.getVersion());
                        isUpdated = true;
                    }
                }

                // A remote info with no sound entry leaves the local one as it is.
                GameInfo.Entry copyEntry = remoteInfo.getSoundInfoEntry();
                GameInfo.Entry localCopy = localInfo.getSoundInfoEntry();
                if (copyEntry != null) {
                    if (localCopy == null) {
                        copyEntry(copyEntry);
                        addEntry(localInfo, copyEntry, true);
                        isUpdated = true;
                    } else if (localCopy.getVersion() != copyEntry.getVersion()) {
                        copyEntry(copyEntry);
                        localCopy.setVersion(copyEntry.getVersion());
                        isUpdated = true;
                    }
                }

                // Second pass: local levels absent from the remote list are deleted from the info,
                // from storage and from the progress records.
                List<GameInfo.Entry> localEntries = localInfo.getLevelInfoEntries();
                Iterator<GameInfo.Entry> iterator = localEntries.iterator();
                while (iterator.hasNext()) {
                    GameInfo.Entry localEntry = iterator.next();
                    // Membership uses List.contains and so depends on GameInfo.Entry's equals.
                    if (!copyEntries.contains(localEntry)) {
                        iterator.remove();
                        resourcesRepository.removeEntry(localEntry.getPath());

                        String localEntryName = localEntry.getName();
                        if (localEntryName != null)
                            levelEntryRepository.removeLevelEntry(localEntryName);

                        isUpdated = true;
                    }
                }
            } else {
                // No local info yet: every entry is copied and the info is always written.
                localInfo = copyAllData(remoteInfo);
                isUpdated = true;
            }

            if (isUpdated && localInfo != null) {
                resourcesRepository.updateGameInfo(localInfo);
            }
        }

        return null;
    }

    /**
     * Builds a fresh local info from the remote one, skipping null level entries.
     */
    private GameInfo copyAllData(GameInfo gameInfo) {
        GameInfo localInfo = new GameInfo();

        List<GameInfo.Entry> copyEntries = gameInfo.getLevelInfoEntries();
        for (GameInfo.Entry copyEntry : copyEntries) {
            if (copyEntry != null) {
                copyEntry(copyEntry);
                addEntry(localInfo, copyEntry, false);
            }
        }

        GameInfo.Entry copyEntry = gameInfo.getSoundInfoEntry();
        if (copyEntry != null) {
            copyEntry(copyEntry);
            addEntry(localInfo, copyEntry, true);
        }

        return localInfo;
    }

    private void copyEntry(GameInfo.Entry copyEntry) {
        // When the remote side gives no stream, nothing is stored, yet the caller still records
        // the entry.
        InputStream inputStream = remoteRepository.getEntryInputStream(copyEntry.getPath());

        if (inputStream != null) {
            resourcesRepository.storeEntry(inputStream, copyEntry.getPath());
        }
    }

    private void addEntry(GameInfo gameInfo, GameInfo.Entry entry, boolean isSound) {
        String path = entry.getPath();
        // replaceAll takes a regex and removes every match anywhere in the path;
        // "levels/forest.zip" becomes "levels/forest".
        String correctedPath = path.replaceAll(".zip", "");
        // Only the path changes; id, version and name are copied as they are.
        GameInfo.Entry correctedEntry = new GameInfo.Entry(entry.getId(), entry.getVersion(), entry.getName(), correctedPath);

        if (isSound) {
            gameInfo.setSound(correctedEntry);
        } else {
            gameInfo.addLevelEntry(correctedEntry);
        }
    }
}
