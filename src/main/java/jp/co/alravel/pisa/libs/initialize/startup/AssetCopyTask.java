/*
 * Copies the chart_settings asset tree into the app's private files directory during startup.
 * copyAssets lists an asset folder, creates the matching folder under getFilesDir(), copies each
 * file as text and recurses into subfolders, using isAssetDirectory to tell folders from files.
 * The task reports a single step.
 */
package jp.co.alravel.pisa.libs.initialize.startup;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.libs.initialize.InitializeParam;
import jp.co.alravel.pisa.libs.initialize.InitializeTask;

public final class AssetCopyTask extends InitializeTask {

    private PisaApplication app;

    public AssetCopyTask() {
        this.app = PisaApplication.getInstance();
    }

    private void copyAssets(String assetDirName) throws IOException {

        // The target mirrors the asset path, so chart_settings/sub is copied to chart_settings/sub
        // under the files directory.
        File dirFiles = new File(app.getFilesDir().getAbsolutePath() + File.separator + assetDirName);
        if (!dirFiles.exists()) {
            dirFiles.mkdirs();
        }

        AssetManager am = app.getResources().getAssets();
        String[] fileNames = am.list(assetDirName);
        for (String fileName : fileNames) {
            // am.list returns bare names, so the full asset path is rebuilt before it is opened or
            // recursed into.
            fileName = assetDirName + File.separator + fileName;

            if (!isAssetDirectory(fileName)) {
                // Only the last path segment is appended, because dirFiles already holds the
                // folder path; FileOutputStream replaces any existing file of that name.
                FileOutputStream out = new FileOutputStream(dirFiles + File.separator + fileName.substring(fileName.lastIndexOf(File.separator) + 1));
                InputStream in = am.open(fileName);

                // Read line by line with the platform charset and rejoined with \n, so every line
                // ending becomes \n and the copy always ends with one.
                BufferedReader br = new BufferedReader(new InputStreamReader(in));
                StringBuilder builder = new StringBuilder();

                String readLine = null;
                while ((readLine = br.readLine()) != null) {
                    builder.append(readLine).append("\n");
                }
                out.write(builder.toString().getBytes());

                br.close();
                in.close();
                out.close();

            } else {
                copyAssets(fileName);
            }
        }
    }

    /**
     * A path with entries is a folder; for an empty listing the path is opened: if it opens it is
     * a file, and if open throws FileNotFoundException it is taken as an empty folder, which the
     * recursion then lists as having nothing to copy.
     */
    private boolean isAssetDirectory(String assetDirName) throws IOException {
        boolean isDirectory;

        AssetManager am = this.app.getResources().getAssets();

        try {

            String[] fileNames = am.list(assetDirName);
            if (fileNames.length > 0) {
                isDirectory = true;
            } else {
                InputStream is = am.open(assetDirName);
                is.close();
                isDirectory = false;
            }
        } catch (FileNotFoundException e) {
            isDirectory = true;
        }

        return isDirectory;
    }

    @Override
    public final void execute(InitializeParam param) throws IOException {
        // Only this one asset folder is copied.
        this.copyAssets("chart_settings");
    }

    @Override
    public final int getTitleRes() {
        return R.string.init_updating;
    }

    @Override
    public final int getStepCount() {
        return 1;
    }
}
