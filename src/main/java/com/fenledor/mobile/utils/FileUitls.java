/*
 * Stores one string in a fixed file under the app's files directory and reads it back. Both
 * methods go ahead only when external storage reports mounted, even though the file lives in
 * getFilesDir. Otherwise the write only logs a message and the read returns null.
 */
package com.fenledor.mobile.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

/**
 * 本类提供对应用私有目录中文件的读写操作; the file holds saved passwords, so it stays out of other
 * apps' reach.
 */
public class FileUitls {

    /**
     * The sd field is not used; both methods use the app's files directory.
     */
    private String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * The leading slash joins the name onto the canonical files-directory path.
     */
    private static final String FILENAME = "/zongyoudata.txt";

    /**
     * 将文件写到应用的私有目录
     *
     * @param data 写入文件的数据
     */
    public static void writeSDcard(Context context, String data) {
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File filesDir = context.getFilesDir();
                // FileOutputStream without append mode replaces any earlier contents, so only the
                // last written string is kept.
                FileOutputStream fileW = new FileOutputStream(filesDir.getCanonicalPath()
                        + FILENAME);
                // getBytes uses the platform default charset, and readSDcard decodes with the same
                // default.
                fileW.write(data.getBytes());
                fileW.close();
            } else {
                Log.e("TAG", "SD卡不存在！！");
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, so the caller gets no sign that nothing was
            // written.
            e.printStackTrace();
        }
    }

    /**
     * 将文件从应用的私有目录读取出来
     *
     * @return 文件内容，文件不存在或读取失败时返回null
     */
    public static String readSDcard(Context context) {
        StringBuffer strsBuffer = new StringBuffer();
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File file = new File(context.getFilesDir().getCanonicalPath()
                        + FILENAME);
                if (file.exists()) {
                    FileInputStream fileR = new FileInputStream(file);
                    BufferedReader reads = new BufferedReader(
                            new InputStreamReader(fileR));
                    String st = "";
                    while ((st = reads.readLine()) != null) {
                        // readLine strips line breaks and nothing puts them back, so a stored
                        // "a\nb" reads as "ab".
                        strsBuffer.append(st);
                    }
                    fileR.close();
                    reads.close();
                    return strsBuffer.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when storage is not mounted, when the file is missing, or when reading throws.
        return null;
    }

}
