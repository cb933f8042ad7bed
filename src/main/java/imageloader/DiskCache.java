/*
 * Stores decoded bitmaps as files in a caller-given directory on external storage and reads them
 * back. Loading and saving first check that external storage is mounted, returning null or false
 * if not. fileExists and saveToDisk join directory and name by plain concatenation, so the
 * directory must end with a separator, while deleteFile joins them as parent and child.
 */
package imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class DiskCache {

    private static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null)
                closeable.close();
        } catch (IOException e) {
            // Do nothing
        }
    }

    private static Bitmap decodeFile(String filePath) {
        BitmapFactory.Options option = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha, halving the memory of
        // each cached image.
        option.inPreferredConfig = Bitmap.Config.RGB_565;
        option.inPurgeable = true;
        option.inInputShareable = true;
        FileInputStream is = null;
        try {
            is = new FileInputStream(filePath);
            return BitmapFactory.decodeStream(is, null, option);

        } catch (FileNotFoundException e) {
            // A missing file gives null, and decodeStream also gives null for data it cannot
            // decode; callers treat both as a cache miss.
            return null;
        } finally {
            closeQuietly(is);
        }
    }

    public static boolean fileExists(String cacheDir,
                                     String fileName) {
        return new File(cacheDir + fileName).exists();
    }

    public static void deleteFile(String cacheDir,
                                  String fileName) {
        File del = new File(cacheDir, fileName);
        del.delete();
    }

    /**
     * 存储卡缓存
     */
    public static Bitmap loadFromDisk(String filePath) {
        if (!isExternalStorageMounted())
            return null;
        return decodeFile(filePath);
    }

    public static boolean saveToDisk(String cacheDir,
                                     String fileName,
                                     Bitmap bitmap,
                                     long lastModified) {
        if (!isExternalStorageMounted())
            return false;
        if (isExternalStorageMounted()) {
            // Creates the directory and any missing parents when it is absent or not a directory;
            // mkdirs results are ignored, so a failure surfaces as an IOException below.
            File dir = new File(cacheDir);
            if (dir.exists()) {// 文件夹存在
                if (dir.isDirectory()) {// 是目录

                } else {
                    dir.mkdirs();
                }
            } else {// 不存在这个目录，创建
                dir.mkdirs();
            }
        }

        File cacheFile = new File(cacheDir + fileName);
        if (bitmap == null) {
            return false;
        }
        if (cacheFile.exists()) {
            //文件已存在，则先删除
            cacheFile.delete();
        }
        //存入缓存目录，格式png
        FileOutputStream os = null;
        FileInputStream input = null;
        try {
            cacheFile.createNewFile();
            os = new FileOutputStream(cacheFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
            os.close();
            os = null;
            input = new FileInputStream(cacheFile);
            // A fresh stream reporting 0 available bytes means compress wrote nothing, so the
            // empty file is removed rather than read back later as an image.
            if (input.available() == 0 && cacheFile.exists()) {//删除0字节的图片
                cacheFile.delete();
            }
            // Copies the server's Last-Modified time onto the file; 0 means the header was
            // missing, and the file keeps its write time.
            if ((lastModified > 0)) {
                cacheFile.setLastModified(lastModified);
            }
        } catch (IOException e) {
            return false;
        } finally {
            closeQuietly(os);
            closeQuietly(input);
        }
        return true;
    }


}
