/*
 * Serves game data bundled in the app assets under game_data as the remote side. It offers the
 * parsed game_info.json and raw streams for entry paths. Each method logs an IOException and
 * returns null.
 */
package by.brivenix.terraanimals.repository;

import android.content.res.AssetManager;

import by.brivenix.terraanimals.App;
import by.brivenix.terraanimals.domain.RemoteRepository;
import by.brivenix.terraanimals.model.entity.GameInfo;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import timber.log.Timber;

public class RemoteRepositoryImpl implements RemoteRepository {

    private static final String FILE_GAME_INFO = "game_info.json";

    private static final String RES_DIR = "game_data";

    @Override
    public GameInfo getGameInfo() {
        AssetManager assetManager = App.get().getAssets();
        GameInfo gameInfo = null;

        // Try-with-resources closes the asset stream once Gson has read the info through the
        // wrapping reader.
        try (InputStream inputStream = assetManager.open(RES_DIR + "/" + FILE_GAME_INFO)) {
            Gson gson = new Gson();
            gameInfo = gson.fromJson(new InputStreamReader(inputStream), GameInfo.class);
        } catch (IOException e) {
            Timber.e("error getting game info");
        }

        return gameInfo;
    }

    @Override
    public InputStream getEntryInputStream(String path) {
        AssetManager assetManager = App.get().getAssets();
        InputStream inputStream = null;

        try {
            // The stream is returned open; storeEntry copies from it.
            inputStream = assetManager.open(RES_DIR + "/" + path);
        } catch (IOException e) {
            Timber.e("error open input stream while copy level");
        }

        return inputStream;
    }
}
