/*
 * Saves a screenshot of an activity as a PNG and announces it to the media scanner.
 * copytocustompicturelib names the file by the current Unix time in seconds and creates it,
 * through createFile and getRealPath, in a folder named after the app. It then writes the capture
 * into that file with Falcon and broadcasts the file's URI.
 */
package com.fenledor.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.jraska.falcon.Falcon;

import java.io.File;
import java.io.IOException;

public class ScreenshotUtils {

    public static void copytocustompicturelib(Activity context)throws IOException {
        // Two captures in the same second share a name, and createFile returns the existing file,
        // so the later capture goes to the same file.
        File outputFile = createFile(context, ZwUtils.getAppName(context), System.currentTimeMillis()/1000 +".png");

        Falcon.takeScreenshot(context, outputFile);
        Uri imageFileUri = Uri.fromFile(outputFile);
        // The scan broadcast lets gallery apps list the new image.
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageFileUri);
        context.sendBroadcast(scanFileIntent);
    }

    public static File createFile(Context context, String path, String fileName) throws IOException {
        // For example, a root R and an app name A give the folder R/A/.
        String folder = getRealPath(context) + "/" + path + "/";
        File file = new File(folder);
        if(!file.exists()) {
            file.mkdirs();
        }
        File myCaptureFile = new File(folder, fileName);
        if (!myCaptureFile.exists()) {
            myCaptureFile.createNewFile();
        }
        return myCaptureFile;
    }

    /**
     * 得到本地存储的根目录
     */
    public static String getRealPath(Context context) {
        String rootPath;
        // When no external storage is mounted, the app cache directory is used, so the screenshot
        // still gets a folder.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            Log.i("swl", "rootPath1 = " + rootPath);
        } else {
            rootPath = context.getCacheDir().getPath();
            Log.i("swl", "rootPath2 = " + rootPath);
        }
        return rootPath;
    }

}
