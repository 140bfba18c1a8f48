package com.seltatra.screen.locker.manager;

import android.util.Log;

import com.seltatra.screen.locker.app.Consf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * File work for themes: their folders, unzipping a theme package, fonts and config files.
 */
public class FileManager {

    private static final String TAG = "FileManager";

    private static FileManager mFileManager = new FileManager();

    public static FileManager getInstance() {
        return mFileManager;
    }

    /** Creates the theme and font folders. */
    public void init() {
        new File(Consf.BASE_LOCAL_THEME_DIR).mkdirs();
        new File(Consf.THEME_FONT_PATH).mkdirs();
    }

    /**
     * Extracts every entry of zipFile into folder. Throws when the file is missing or not a zip,
     * or when an entry would land outside folder (a name such as "../x").
     */
    public static void Unzip(String zipFile, String folder) throws IOException {
        File dir = new File(folder);
        dir.mkdirs();
        // The trailing separator keeps a sibling folder whose name only starts with this one (for
        // example "themes2" next to "themes") from passing the prefix check below.
        String base = dir.getCanonicalPath() + File.separator;
        ZipFile zip = new ZipFile(zipFile);
        try {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File target = new File(dir, entry.getName());
                // Canonical paths resolve ".." and links. The check runs before anything is
                // created, so nothing is written outside folder.
                if (!target.getCanonicalPath().startsWith(base)) {
                    throw new IOException("Entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // An entry may come without an entry for its folder, so the parent folders are
                // made here.
                target.getParentFile().mkdirs();
                // copy closes both streams, including when the copy throws.
                copy(zip.getInputStream(entry), new FileOutputStream(target));
            }
        } finally {
            zip.close();
        }
    }

    /** Deletes a folder with everything in it. */
    public static void deleteDir(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        // listFiles gives null for a plain file or an unreadable folder, which ends the recursion
        // there. A folder is emptied first because a non-empty folder cannot be deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    /** The text of a file (UTF-8), or an empty text when it cannot be read. */
    public static String ReadSdFile(String path) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(new FileInputStream(path), out);
            return out.toString("UTF-8");
        } catch (IOException e) {
            Log.e(TAG, "ReadSdFile:" + path, e);
            return "";
        }
    }

    /** Deletes the font files in folder (the folder holds only the applied theme's fonts). */
    public static void deleteFont(String folder) {
        File[] files = new File(folder).listFiles();
        // A missing folder gives null and deletes nothing. Subfolders are left alone.
        for (int i = 0; files != null && i < files.length; i++) {
            if (files[i].isFile()) {
                files[i].delete();
            }
        }
    }

    public static void copyFile(String from, String to) {
        try {
            // FileOutputStream does not create folders, so the target's parents are made first.
            new File(to).getParentFile().mkdirs();
            copy(new FileInputStream(from), new FileOutputStream(to));
        } catch (IOException e) {
            Log.e(TAG, "copyFile:" + from + " -> " + to, e);
        }
    }

    /** Copies in to out and closes both. */
    private static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
