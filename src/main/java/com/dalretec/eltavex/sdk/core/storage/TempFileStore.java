/*
 * Appends text values to one file in the app's private files directory, separated by commas, and
 * reads the whole file back as a single string. writeData goes through Context.openFileOutput,
 * while fileExists, deleteFile and readData use filePath, which the constructor builds from
 * getFilesDir, so both point at the same file.
 */
package com.dalretec.eltavex.sdk.core.storage;

import android.content.Context;

import com.eltavex.sdk.common.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TempFileStore {
    private String tag = this.getClass().getSimpleName();

    private Context context;
    public String fileName = "Tmpdata";
    /**
     * This default is replaced in the constructor by the absolute path under getFilesDir.
     */
    public String filePath = fileName;

    public TempFileStore(Context ct, String fileName) {
        context = ct;
        this.fileName = fileName;
        filePath = context.getFilesDir().getAbsolutePath() + "/"+ this.fileName;
    }

    /**
     * Does nothing when the path is missing or names a directory.
     */
    public void deleteFile() {
        File f = new File(filePath);
        if (f.isFile() && f.exists()) {
            f.delete();
        }
    }

    public boolean fileExists() {
        LogUtil.info(this.tag, filePath);
        File f = new File(filePath);
        if (f.isFile() && f.exists()) {
            return true;
        }

        return false;
    }

    /**
     * A comma is put in front only when the file already exists, so writing "a" then "b" leaves
     * "a,b". Failures are logged and the value is dropped.
     */
    public void writeData(String data) {
        try {
            if (fileExists()) {
                data = "," + data;
            }
            FileOutputStream outStream = context.openFileOutput(fileName, Context.MODE_APPEND);
            outStream.write(data.getBytes());
            outStream.close();
        } catch (FileNotFoundException e) {
            LogUtil.info(this.tag, e.toString());
        } catch (Exception e) {
            LogUtil.warn(this.tag, e.toString());
        }
    }

    /**
     * Reads in 1024-byte chunks until read returns -1 and decodes the bytes with the platform
     * default charset; returns null on IOException.
     */
    public String readStream(FileInputStream inStream) {
        ByteArrayOutputStream bout = null;
        try {
            bout = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len = -1;
            while ((len = inStream.read(buffer)) != -1) {
                bout.write(buffer, 0, len);
            }
            bout.close();
            return bout.toString(); // 使用默认字符集解码
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns null when the file is missing or reading fails, and otherwise the file's content; a
     * null from readStream also passes through unchanged.
     */
    public String readData() {
        FileInputStream inStream = null;
        String data = "";
        try {
            inStream = new FileInputStream(filePath);
            data = readStream(inStream);
            LogUtil.info(this.tag, data);

            inStream.close();
        } catch (FileNotFoundException e) {
            LogUtil.info(this.tag, "Read data error:" + e.toString());
            return null;
        } catch (Exception e) {
            LogUtil.info(this.tag, "Read data error "+ e.toString());
            return null;
        }

        return data;
    }

}
