/*
 * Reads and writes the game data files under the game_data folder. It lists the level folders,
 * opens each level's info.json, loads and saves game_info.json with Gson, and stores or deletes
 * entry files. Every method rebuilds the base path through getResDir and returns null, or does
 * nothing, when that path is null.
 */
package by.brivenix.terraanimals.repository;

import by.brivenix.terraanimals.App;
import by.brivenix.terraanimals.domain.ResourcesRepository;
import by.brivenix.terraanimals.model.entity.GameInfo;
import by.brivenix.terraanimals.utils.FileUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.Arrays;

import timber.log.Timber;

/**
 * Game data lives under the app external files directory; when that is unavailable getResDir gives
 * null.
 */
public class LocalResourcesRepository implements ResourcesRepository {

    /**
     * Layout: game_data/game_info.json for the whole game and game_data/levels/<level>/info.json
     * for each level.
     */
    private static final String RES_DIR = "game_data";
    /**
     * Prefix handed to the level converters for building file URIs.
     */
    private static final String URI_SCHEME = "file://";
    private static final String LEVEL_DIR = "levels";
    private static final String FILE_LEVEL_INFO = "info.json";
    private static final String FILE_GAME_INFO = "game_info.json";

    @Override
    public String getResDir() {
        String filesDir = getFilesDir();
        return filesDir == null ? null : filesDir + "/" + RES_DIR;
    }

    @Override
    public String[] getLevelList() {
        String[] levels = null;

        // getResDir is null when external storage is unavailable.
        if (getResDir() != null) {
            File file = new File(getResDir() + "/" + LEVEL_DIR);
            // File.list returns null when the levels folder is missing or unreadable, and its
            // names in no set order, so they are sorted: the map numbers levels in name order.
            levels = file.list();
            if (levels != null) Arrays.sort(levels);
        }

        return levels;
    }

    @Override
    public Reader getInfo(String levelDirName) {
        String resDir = getResDir();
        Reader reader = null;

        if (resDir != null) {
            // A level named forest gives <files>/game_data/levels/forest/info.json.
            String file = getResDir() + "/" + LEVEL_DIR + "/" + levelDirName + "/" + FILE_LEVEL_INFO;

            try {
                // The reader is returned open; closing it is up to the caller.
                reader = new FileReader(file);
            } catch (FileNotFoundException e) {
                Timber.e("FileNotFoundException %s", file);
            }
        }

        return reader;
    }

    private String getFilesDir() {
        // getExternalFilesDir returns null when shared storage is unavailable, which makes
        // getResDir null.
        File file = App.get().getExternalFilesDir(null);
        String path = null;
        if (file != null) {
            path = file.getAbsolutePath();
        }
        return path;
    }

    @Override
    public GameInfo getGameInfo() {
        GameInfo gameInfo = null;

        String resDir = getResDir();

        if (resDir != null) {
            String file = resDir + "/" + FILE_GAME_INFO;

            try (Reader reader = new FileReader(file)) {
                Gson gson = new Gson();
                // Malformed JSON will throw from Gson rather than return null.
                gameInfo = gson.fromJson(reader, GameInfo.class);
            } catch (FileNotFoundException e) {
                Timber.e("FileNotFoundException %s", file);
            } catch (IOException e) {
                Timber.e("error close %s", file);
            }

        }

        return gameInfo;
    }

    @Override
    public void updateGameInfo(GameInfo gameInfo) {
        String resDir = getResDir();

        if (resDir != null) {
            Gson gson = new Gson();
            // The whole info object is serialised and written on each update.
            String json = gson.toJson(gameInfo);
            FileUtils.writeToFile(json, new File(resDir + "/" + FILE_GAME_INFO));
        }
    }

    @Override
    public void storeEntry(InputStream inputStream, String targetPath) {
        String resDir = getResDir();

        if (resDir != null) {
            // targetPath is the remote entry's path, so the copied archive keeps its own name
            // under game_data.
            File destination = new File(resDir + "/" + targetPath);
            FileUtils.copyFile(inputStream, destination);
            // The copied file is passed to FileUtils.unzipFile as soon as it is written.
            FileUtils.unzipFile(destination, null);
        }
    }

    @Override
    public void removeEntry(String path) {
        String resDir = getResDir();

        if (resDir != null) {
            File target = new File(resDir + "/" + path);
            if (target.exists()) {
                // Deletes nested folders through this call; listFiles gives null when the path is
                // a plain file.
                File[] targetFiles = target.listFiles();

                if (targetFiles != null) {
                    for (File file : targetFiles) {
                        // Recursion passes the relative path, so each call rebuilds the full path
                        // from getResDir.
                        removeEntry(path + "/" + file.getName());
                    }
                }

                // Children are deleted first because File.delete fails on a non-empty folder.
                target.delete();
            }
        }
    }

    @Override
    public String getUriScheme() {
        return URI_SCHEME;
    }
}
