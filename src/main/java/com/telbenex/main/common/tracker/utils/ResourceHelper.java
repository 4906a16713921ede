/*
 * Copies the assets' tracker tree to external files recursively. copyResource2SD picks the target
 * folder and catches failures, while copy walks each asset folder, recurses into entries that list
 * children and streams the rest as files, overwriting any file already there.
 */
package com.telbenex.main.common.tracker.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the video tracker's sticker and filter files from the assets' tracker folder to the
 * app's external files, where the tracker reads them.
 */
public class ResourceHelper {
    private static final String FOLDER = "tracker";

    public static void copyResource2SD(Context context) {
        File target = context.getExternalFilesDir(FOLDER);
        // With no external storage the target is null and nothing is copied.
        if (target == null) {
            return;
        }
        try {
            copy(context.getAssets(), FOLDER, target);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void copy(AssetManager assets, String path, File target) throws IOException {
        String[] children = assets.list(path);
        if (children == null || children.length == 0) {
            return;
        }
        target.mkdirs();
        for (String child : children) {
            String childPath = path + "/" + child;
            String[] grandChildren = assets.list(childPath);
            // Asset listings give no directory flag: an entry that lists children is taken as a
            // folder, and anything else is opened as a file.
            if (grandChildren != null && grandChildren.length > 0) {
                copy(assets, childPath, new File(target, child));
                continue;
            }
            try (InputStream in = assets.open(childPath); OutputStream out = new FileOutputStream(new File(target, child))) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        }
    }
}
