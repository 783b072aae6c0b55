/*
 * Contract for fetching game info and opening a stream to an entry by path.
 */
package by.brivenix.terraanimals.domain;

import by.brivenix.terraanimals.model.entity.GameInfo;

import java.io.InputStream;

public interface RemoteRepository {

    GameInfo getGameInfo();

    InputStream getEntryInputStream(String path);
}
