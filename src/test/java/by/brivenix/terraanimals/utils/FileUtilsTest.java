/*
 * Checks FileUtils' unzip, copy and write on real files inside a JUnit TemporaryFolder, which is
 * created fresh for each test and deleted afterwards.
 */
package by.brivenix.terraanimals.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aZipIsUnpackedBesideItselfWithoutEntriesThatLeaveTheFolderAndThenDeleted() throws Exception {
        // The zip sits inside levels, so unpacking beside it yields levels/level_1/info.json.
        File levels = folder.newFolder("levels");
        File zip = new File(levels, "level_1.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("level_1/info.json"));
            out.write("{}".getBytes(StandardCharsets.UTF_8));
            // This entry name would resolve to the temporary root outside levels. The unpacked
            // result must not contain it.
            out.putNextEntry(new ZipEntry("../escaped.txt"));
            out.write("x".getBytes(StandardCharsets.UTF_8));
        }

        FileUtils.unzipFile(zip, null);

        assertEquals("{}", new String(Files.readAllBytes(new File(levels, "level_1/info.json").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File(folder.getRoot(), "escaped.txt").exists());
        // After a complete unpack the zip itself is gone.
        assertFalse(zip.exists());
    }

    @Test
    public void aZipThatBreaksOffIsKeptAndItsFailureReported() throws Exception {
        File zip = folder.newFile("level_1.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("level_1/background.png"));
            // 20000 random bytes from a fixed seed barely compress. Cutting the zip to 2000 bytes
            // therefore breaks the entry's data, and unzip throws IllegalStateException but leaves
            // the zip in place.
            byte[] picture = new byte[20000];
            new Random(1).nextBytes(picture);
            out.write(picture);
        }
        try (RandomAccessFile file = new RandomAccessFile(zip, "rw")) {
            file.setLength(2000);
        }

        assertThrows(IllegalStateException.class, () -> FileUtils.unzipFile(zip, null));
        assertTrue(zip.exists());
    }

    @Test
    public void copyMakesTheFoldersItNeedsAndWriteReplacesTheFile() throws Exception {
        File target = new File(folder.getRoot(), "game_data/levels/level_2.zip");
        // The game_data/levels parent folders do not exist yet, and copyFile creates them before
        // writing the 3000 bytes.
        FileUtils.copyFile(new ByteArrayInputStream(new byte[3000]), target);
        assertEquals(3000, target.length());

        File info = folder.newFile("game_info.json");
        FileUtils.writeToFile("old and longer", info);
        // A shorter second write replaces the content. An overwrite in place would leave "new and
        // longer".
        FileUtils.writeToFile("new", info);
        assertEquals("new", new String(Files.readAllBytes(info.toPath()), StandardCharsets.UTF_8));
        assertTrue(info.isFile());
    }
}
