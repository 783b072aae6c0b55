/*
 * Small file helpers built around a shared copy loop. writeToFile and copyFile only log I/O errors
 * and never throw them. unzipFile extracts an archive entry by entry, wraps any I/O failure in an
 * IllegalStateException and deletes the archive only after a full extraction. The private write
 * loop neither flushes nor closes streams, so each caller owns the streams it opens.
 */
package by.brivenix.terraanimals.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import timber.log.Timber;

public class FileUtils {
    public static void writeToFile(final String data, final File file) {
        // A null file makes the call a no-op; otherwise the file is truncated and replaced by
        // data, and failures are logged rather than thrown.
        if (file != null) {
            FileWriter fw = null;
            try {
                fw = new FileWriter(file);
                fw.write(data);
                fw.close();

            } catch (final IOException e) {
                Timber.e("can't update info file");
            } finally {
                if (fw != null) {
                    try {
                        fw.close();
                    } catch (final IOException e) {
                        Timber.e("error close fileWriter");
                    }
                }
            }
        }
    }

    /**
     * Closes the caller's InputStream whether or not the copy succeeds, so the caller must not
     * reuse it. Missing parent directories are created first, and I/O errors are only logged,
     * which can leave a partial target file.
     */
    public static void copyFile(final InputStream is, final File targetFile) {
        if (targetFile != null) {
            OutputStream os = null;
            try {
                targetFile.getParentFile().mkdirs();
                os = new FileOutputStream(targetFile);
                write(is, os);
            } catch (final IOException e) {
                Timber.d("error copy file");
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (final IOException e) {
                        Timber.d("error close InputStream");
                    }
                }
                if (os != null) {
                    try {
                        os.close();
                    } catch (final IOException e) {
                        Timber.d("error close OutputStream");
                    }
                }
            }
        }
    }

    public static void unzipFile(final File zipFileSrc, final File destDirectory) {
        if (zipFileSrc != null) {
            // With no destination, the entries go into the directory that holds the archive.
            final File destinationDirectory = new File(destDirectory == null ? zipFileSrc.getParent() : destDirectory.getAbsolutePath());
            ZipInputStream zin = null;
            try {
                zin = new ZipInputStream(new FileInputStream(zipFileSrc));
                ZipEntry entry;
                // getNextEntry positions zin at the start of the next entry, and write then reads
                // it only up to that entry's end.
                while ((entry = zin.getNextEntry()) != null) {

                    final File file = new File(destinationDirectory, entry.getName());

                    // Skip entries that would land outside the destination directory.
                    if (!file.getCanonicalPath().startsWith(destinationDirectory.getCanonicalPath() + File.separator)) {
                        continue;
                    }

                    // Remove any existing file; it is recreated below.
                    file.delete();

                    // Get the directory portion, see if we need to create that first.
                    File dir = entry.isDirectory() ? file : file.getParentFile();

                    // Throwing aborts the whole extraction via the outer catch, which keeps the
                    // archive.
                    if (!dir.isDirectory() && !dir.mkdirs()) {
                        throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                    }

                    // Directory entries are placeholders; no file is created for them.
                    if (entry.isDirectory()) {
                        continue;
                    }
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(file);
                        // zin is left open here because it still has to yield the remaining
                        // entries.
                        write(zin, out);
                    } finally {
                        if (out != null) {
                            try {
                                out.close();
                            } catch (final IOException e) {
                                Timber.d("error close FileOutputStream");
                            }
                        }
                    }
                }
            } catch (final IOException e) {
                Timber.d("error unzip file");
                // The archive is kept and the caller learns of the failure.
                throw new IllegalStateException("can't unzip " + zipFileSrc, e);
            } finally {
                if (zin != null) {
                    try {
                        zin.close();
                    } catch (final IOException e) {
                        Timber.d("error close ZipInputStream");
                    }
                }
            }
            // Reached only when extraction succeeded.
            if (zipFileSrc.exists()) {
                zipFileSrc.delete();
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; a 2500-byte stream is written as 1024,
     * 1024 and 452 bytes.
     */
    private static void write(final InputStream inputStream, final OutputStream outputStream) throws IOException {
        final byte[] buffer = new byte[1024];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, read);
        }
    }
}
