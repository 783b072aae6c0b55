/*
 * Contract for local game resources: reading info by path, keeping game info, listing levels,
 * storing or removing entries by path, and reporting the resource directory and URI scheme.
 */
package by.brivenix.terraanimals.domain;

import by.brivenix.terraanimals.model.entity.GameInfo;

import java.io.InputStream;
import java.io.Reader;

public interface ResourcesRepository {

    String ASSET_PREFIX = "file:///android_asset/";

    Reader getInfo(String path);

    GameInfo getGameInfo();

    void updateGameInfo(GameInfo gameInfo);

    String[] getLevelList();

    void storeEntry(InputStream inputStream, String path);

    void removeEntry(String path);

    String getResDir();

    String getUriScheme();
}
