/*
 * Manages the app's on-disk cache. It resolves a root folder on external storage, falling back to
 * the internal cache directory when none is mounted. It migrates a legacy root and an icon folder,
 * builds the subfolder paths, and reads, writes and expires cached bitmaps. Picture cache files
 * live under getCmbPicCachePath and are named by the caller's address plus the .pic suffix.
 * readBitmapFromSDcard refreshes a file's modification time on each read, and removeExpiredCache
 * deletes files in a given folder by that time. The synchronized read and save methods share the
 * class lock, so they do not run concurrently with each other.
 */
package com.pellevel.ceblife.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class CacheFileUtils {
    public static final String CACHE_PIC = ".pic";
    static final int IO_BUFFER_SIZE = 8192;
    /**
     * Captured once at class load; later changes to the external storage directory are not seen.
     */
    static String sdcardPath = ("" + Environment.getExternalStorageDirectory());
    /**
     * JPEG at quality 70 is used only by saveBitmapToSDcard; saveBitmap writes at quality 100.
     */
    private static CompressFormat mCompressFormat = CompressFormat.JPEG;
    private static int mCompressQuality = 70;
    /**
     * Age limit in days for removeExpiredCache. A file is deleted only when its rounded age is
     * strictly greater, so with 7 a file that is 7 days old stays.
     */
    public static int expired = 7;

    /**
     * Returns 1 when the image already fits both bounds.
     */
    public static int calculateInSampleSize(Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            // Uses a single ratio chosen by orientation. For example, outWidth 4000 and outHeight
            // 3000 with a request of 800x600 takes this branch and gives round(3000/600) = 5.
            if (width > height) {
                inSampleSize = Math.round(((float) height) / ((float) reqHeight));
            } else {
                inSampleSize = Math.round(((float) width) / ((float) reqWidth));
            }
        }
        return inSampleSize;
    }

    /**
     * Root of the cache with a trailing separator; every get*Path method appends to it, so all
     * subfolders move to internal storage together when no card is mounted.
     */
    public static String cmbCacheNewPath(Context context) {
        if (hasSDcard()) {
            return sdcardPath + File.separator + "cmblife" + File.separator;
        }
        return context.getCacheDir().getAbsolutePath() + File.separator;
    }

    /**
     * In this class it is used only by createFile, to find and migrate the old folder.
     */
    public static String cmbCachePath(Context context) {
        if (hasSDcard()) {
            return sdcardPath + File.separator + "掌上生活" + File.separator;
        }
        return context.getCacheDir().getAbsolutePath() + File.separator;
    }

    /**
     * Returns false without touching anything when no card is mounted. Otherwise it migrates and
     * then prepares each subfolder path, returning true whether or not those steps succeed.
     */
    public static boolean createFile(Context context) {
        if (hasSDcard()) {
            String fold = "掌上生活";
            String nFile = "cmblife";
            // Move the legacy cache folder to the new location
            if (FileUtils.isHaveFolder(sdcardPath + File.separator, fold)) {
                // Both roots exist: the contents are copied into the new root, and the old one is
                // deleted only if the copy reports success.
                if (FileUtils.isHaveFolder(sdcardPath + File.separator, nFile)) {
                    if (FileUtils.copyFload(cmbCachePath(context).trim(), cmbCacheNewPath(context).trim())) {
                        FileUtils.deletefile(cmbCachePath(context));
                    }
                } else {
                    String oldFileStr = cmbCachePath(context);
                    File oldFile = new File(oldFileStr);
                    // Only the old root exists, so it is renamed. replace swaps every occurrence
                    // of the old folder name in the path, and the rename result is ignored.
                    File newFile = new File(oldFileStr.replace(fold, nFile));
                    oldFile.renameTo(newFile);
                }
            }
            // A visible icon folder in the new root is moved to the hidden .icon folder the same
            // copy-then-delete way, and getCmbHiddenPicCachePath points inside .icon.
            if (FileUtils.isHaveFolder(cmbCacheNewPath(context), "icon")) {
                String fileStr = cmbCacheNewPath(context) + "icon" + File.separator;
                if (FileUtils.copyFload(fileStr, cmbCacheNewPath(context) + ".icon" + File.separator)) {
                    FileUtils.deletefile(fileStr);
                }
            }
            // Each subfolder path is passed to FileUtils.createFile after migration, so the
            // migrated contents are in place first.
            FileUtils.createFile(getCmbLogCachePath(context));
            FileUtils.createFile(getCmbApkCachePath(context));
            FileUtils.createFile(getCmbTxtCachePath(context));
            FileUtils.createFile(getCmbAdCachePath(context));
            FileUtils.createFile(getCmbPicCachePath(context));
            FileUtils.createFile(getCmbHiddenPicCachePath(context));
            FileUtils.createFile(getCmbCouponCachePath(context));
            return true;
        }
        return false;
    }

    /**
     * Free space on external storage in kilobytes, computed as available blocks times block size
     * divided by 1024, or 0 with no card.
     */
    private static int freeSpaceOnSd() {
        if (!hasSDcard()) {
            return 0;
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return (int) ((((double) stat.getAvailableBlocks()) * ((double) stat.getBlockSize())) / 1024.0d);
    }

    public static String getCmbAdCachePath(Context context) {
        return cmbCacheNewPath(context) + "cache" + File.separator + "ad";
    }

    public static String getCmbApkCachePath(Context context) {
        return cmbCacheNewPath(context) + "apk";
    }

    /**
     * Unlike the other paths, this is always the app's internal files directory, whatever the card
     * state.
     */
    public static String getCmbAppidFilePath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static String getCmbCouponCachePath(Context context) {
        return cmbCacheNewPath(context) + "coupon";
    }

    public static final String getCmbHeadPic(Context context) {
        return cmbCacheNewPath(context) + "cache" + File.separator + "head";
    }

    public static String getCmbHiddenPicCachePath(Context context) {
        return cmbCacheNewPath(context) + ".icon" + File.separator + "pic";
    }

    public static String getCmbLogCachePath(Context context) {
        return cmbCacheNewPath(context) + "log";
    }

    public static String getCmbPicCachePath(Context context) {
        return cmbCacheNewPath(context) + "cache" + File.separator + "pic";
    }

    public static String getCmbTxtCachePath(Context context) {
        return cmbCacheNewPath(context) + "cache" + File.separator + "txt";
    }

    public static boolean hasSDcard() {
        boolean sdCard = false;
        try {
            // Any exception here is treated as not mounted.
            sdCard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } catch (Exception e) {
        }
        return sdCard;
    }

    public static boolean isExits(Context context, String fileName) {
        if (!hasSDcard()) {
            return false;
        }
        return new File(getCmbPicCachePath(context) + File.separator + fileName + CACHE_PIC).exists();
    }

    public static synchronized Bitmap readBitmapFromFile(String filePath) {
        Bitmap bitmap;
        if (new File(filePath).exists()) {
            Options options = new Options();
            // Full-colour decoding with the purgeable options set; returns null when the path does
            // not exist.
            options.inPreferredConfig = Config.ARGB_8888;
            options.inPurgeable = true;
            options.inInputShareable = true;
            bitmap = BitmapFactory.decodeFile(filePath, options);
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    public static synchronized Bitmap readBitmapFromSDcard(Context context, String address, Options options, int reqWidth, int reqHeight) {
        Bitmap readBitmap = null;
        if (hasSDcard()) {
            String filePath = getCmbPicCachePath(context) + File.separator + address + CACHE_PIC;
            File file = new File(filePath);
            if (file.exists()) {
                // Caller-supplied options, such as ones carrying inSampleSize from
                // calculateInSampleSize, are used as given; the defaults apply only when options
                // is null.
                if (options == null) {
                    options = new Options();
                    options.inPreferredConfig = Config.ARGB_8888;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                }
                // Touching the file marks it as recently used, so removeExpiredCache counts its
                // age from the last read rather than from when it was saved.
                file.setLastModified(System.currentTimeMillis());
                readBitmap = BitmapFactory.decodeFile(filePath, options);
            }
        }
        return readBitmap;
    }

    public static void removeBitmapFromSDcard(Context context, String address) {
        if (hasSDcard()) {
            File file = new File(getCmbPicCachePath(context) + File.separator + address + CACHE_PIC);
            // Only regular files are deleted; a missing file or a directory at that path is left
            // alone.
            if (file != null && file.isFile()) {
                file.delete();
            }
        }
    }

    public static boolean removeExpiredCache(Context context, String dirString) {
        boolean sdCard = hasSDcard();
        try {
            if (sdCard) {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
                // Formatting to yyyyMMdd and parsing back strips the time of day, so today and
                // each file's date both become local midnights.
                long cur = format.parse(format.format(new Date(System.currentTimeMillis()))).getTime();
                // A failure anywhere below, including a null file list, is caught and returns
                // false; with no card the method returns false without scanning.
                File listFile = FileUtils.createFile(dirString);
                if (listFile.isDirectory()) {
                    File[] files = listFile.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        long lastModifyTime = format.parse(format.format(new Date(files[i].lastModified()))).getTime();
                        // Age in calendar days
                        if (Math.round((cur - lastModifyTime) / 86400000.0d) > expired) {
                            // Rounding absorbs days of 23 or 25 hours; for example, midnights 9
                            // days apart round to 9, which exceeds the default 7, so this file is
                            // deleted.
                            files[i].delete();
                        }
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        // Returns true only when a card was mounted and the scan finished without an exception.
        return sdCard;
    }

    /**
     * Replaces any file at name with a JPEG at quality 100. Returns name on success, or null when
     * compression fails or the file cannot be opened.
     */
    private static String saveBitmap(Bitmap bitmap, String name) {
        File fDirFile = new File(name);
        if (fDirFile.exists()) {
            fDirFile.delete();
        }
        try {
            // A failure here is only printed; the FileOutputStream below still tries to open the
            // path and returns null if it cannot.
            fDirFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            OutputStream fout = new FileOutputStream(name);
            boolean isSuccess = bitmap.compress(CompressFormat.JPEG, 100, fout);
            try {
                fout.flush();
                fout.close();
            } catch (IOException e2) {
                e2.printStackTrace();
            }
            if (isSuccess) {
                return name;
            }
            return null;
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Returns null for a null bitmap, an empty path, or a path that is not an existing directory;
     * an empty fName becomes a random UUID without dashes plus .jpg.
     */
    public static final String saveBitmap2FileSys(Bitmap bitmap, String path, String fName) {
        if (bitmap == null || path == null || path.length() == 0) {
            return null;
        }
        File dirFile = new File(path);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return null;
        }
        if (TextUtils.isEmpty(fName)) {
            fName = UUID.randomUUID().toString().replaceAll("-", "") + ".jpg";
        }
        return saveBitmap(bitmap, path + "/" + fName);
    }

    /**
     * Copies the stream into the picture cache file for address; a null stream still yields an
     * empty file and true.
     */
    public static synchronized boolean saveBitmapToFile(Context context, String address, InputStream inputStream) throws IOException {
        OutputStream outputStream = null;
        try {
            // This return still runs the finally block, so the caller's stream is closed even when
            // nothing is written.
            if (!hasSDcard()) {
                return false;
            }
            String filePath = getCmbPicCachePath(context) + File.separator + address + CACHE_PIC;
            outputStream = new FileOutputStream(filePath);
            byte[] buffer = new byte[10240];
            if (inputStream != null) {
                int read;
                while ((read = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, read);
                }
            }
            return true;
        } finally {
            if (outputStream != null) {
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    public static synchronized boolean saveBitmapToSDcard(Context context, String address, Bitmap mBitmap) throws IOException {
        boolean saved = false;
        // Requires more than 30 KB free as reported by freeSpaceOnSd; otherwise the method returns
        // false without writing.
        if (hasSDcard() && freeSpaceOnSd() > 30) {
            OutputStream outputStream = null;
            try {
                String filePath = getCmbPicCachePath(context) + File.separator + address + CACHE_PIC;
                outputStream = new BufferedOutputStream(new FileOutputStream(filePath), IO_BUFFER_SIZE);
                saved = mBitmap.compress(mCompressFormat, mCompressQuality, outputStream);
            } finally {
                if (outputStream != null) {
                    outputStream.close();
                }
            }
        }
        return saved;
    }

    /**
     * Same as saveBitmap2FileSys with an empty file name, so the file always gets a random .jpg
     * name.
     */
    public static final String writeBitmap2FileSysJpeg(Bitmap bitmap, String path) {
        if (bitmap == null || path == null || path.length() == 0) {
            return null;
        }
        File dirFile = new File(path);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return null;
        }
        return saveBitmap(bitmap, path + "/" + (UUID.randomUUID().toString().replaceAll("-", "") + ".jpg"));
    }
}
