/*
 * Shows a remote image in an ImageView through a three-level lookup: a small strong memory cache
 * backed by a soft-reference cache, then a PNG file in downloadDir, and finally a download on
 * AsyncTask's thread pool. A finished download is saved to disk, put in memory, and set on the
 * view only if the view still carries that same task's placeholder, so a reused view never gets a
 * stale image. One shared instance fixes its Handler and owner thread when getInstance first runs,
 * and every display call restarts a ten-second timer that empties both memory caches.
 */
package imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageLoader {
    public static String rootDir = Environment.getExternalStorageDirectory().getPath() + "/rankapps/";
    public static String imageDir = rootDir + "img_download/";
    private static ImageLoader imageLoader = null;
    // 超过10个时把最旧的移入软引用缓存
    private static final HashMap<String, Bitmap> memoryCache = new LinkedHashMap<String, Bitmap>(5,
            0.75f, true) {

        // The map is in access order, so the eldest entry is the least recently used; the put that
        // adds an 11th key moves that entry into softCache and drops it, keeping at most 10 strong
        // references.
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
            if (size() > 10) {
                softCache.put(eldest.getKey(), new SoftReference<Bitmap>(
                        eldest.getValue()));
                return true;
            } else
                return false;

        }
    };
    private static final ConcurrentHashMap<String, SoftReference<Bitmap>> softCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
            5);
    /**
     * new Handler() binds to the looper of the thread that constructs the singleton, so cleanup
     * runs on that thread.
     */
    private final Handler mainHandler = new Handler();
    private final Runnable cleanupRunnable = new Runnable() {

        @Override
        public final void run() {
            ImageLoader.clearCache();
        }
    };

    private ImageLoader() {
    }

    /**
     * 获得单例模式
     */
    public static ImageLoader getInstance() {
        if (imageLoader == null) {
            synchronized (ImageLoader.class) {
                if (imageLoader == null) {
                    imageLoader = new ImageLoader();
                }
            }
        }

        return imageLoader;
    }

    /**
     * Captured at construction; onPostExecute sets the image only when it runs on this same
     * thread.
     */
    private Thread ownerThread = Thread.currentThread();

    public final void display(String url,
                              ImageView imageView,
                              LoadCallback callback) {
        // Every rejection goes through the callback, so callback must be non-null; the SDK check
        // guards executeOnExecutor, which needs Honeycomb.
        if (TextUtils.isEmpty(url)) {
            callback.onLoadFailed();
            return;
        }
        if (imageView == null) {
            callback.onLoadFailed();
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            callback.onLoadFailed();
            return;
        }
        scheduleCleanup();
        // 判断内存缓存中是否存在，如果存在则直接返回
        Bitmap bmp = getFromMemory(url);
        if (bmp != null) {
            imageView.setImageBitmap(bmp);
            imageView.setBackgroundResource(android.R.color.transparent);
            imageView.setVisibility(View.VISIBLE);
            return;
        }
        // 判断存储卡中是否存在，如果存在则直接返回
        boolean needDownload = true;
        String fileName = toFileName(url);
        // A file that exists but fails to decode is deleted and downloaded again; a decoded file
        // is promoted into the memory cache.
        if (DiskCache.fileExists(downloadDir, fileName)) {
            bmp = DiskCache.loadFromDisk(downloadDir + fileName);
            if (bmp == null)
                DiskCache.deleteFile(downloadDir, fileName);
            else
                needDownload = false;
        }
        if (needDownload) {// 内存缓存和存储卡缓存都没有则从网络上下载
            startDownload(url, imageView, callback);
        } else {
            putInMemory(url, bmp);
            imageView.setImageBitmap(bmp);
            imageView.setBackgroundResource(android.R.color.transparent);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must end with a separator, since file paths are built by concatenation.
     */
    public String downloadDir = imageDir;

    /**
     * 启动下载
     */
    private void startDownload(String url,
                               ImageView imageView,
                               LoadCallback callback) {
        // When the view already has a task for this URL, no new task starts and the callback
        // reports failure while the earlier task keeps running.
        if (shouldStartLoad(url, imageView)) {
            BitmapWorkerTask task;
            try {
                task = new BitmapWorkerTask(imageView, callback);
            } catch (Throwable e) {
                task = null;
            }
            if (task != null) {
                // The placeholder is set before the task starts, so a later display call on this
                // view finds the task through getTaskFor and can cancel or skip it.
                AsyncDrawable asyncDrawable = new AsyncDrawable(task);
                if (imageView != null)
                    imageView.setImageDrawable(asyncDrawable);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
            } else {
                callback.onLoadFailed();
            }
        } else {
            callback.onLoadFailed();
        }
    }

    private static boolean shouldStartLoad(String url,
                                           ImageView imageView) {
        BitmapWorkerTask bitmapWorkerTask = getTaskFor(imageView);
        if (bitmapWorkerTask != null) {
            // url is assigned only in doInBackground, so a task still queued reads null here and
            // is cancelled even if it was for the same address.
            final String bitmapUrl = bitmapWorkerTask.url;
            // 同一地址正在下载则不再下载，否则取消旧任务
            if ((bitmapUrl != null) && (bitmapUrl.equals(url))) {
                return false;
            }
            bitmapWorkerTask.cancel(true);
        }
        return true;
    }

    private static BitmapWorkerTask getTaskFor(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getTask();
            }
        }
        return null;
    }

    // 下载中的占位图，记住对应的下载任务
    static final class AsyncDrawable extends BitmapDrawable {
        private final WeakReference<BitmapWorkerTask> bitmapWorkerTaskReference;

        public AsyncDrawable(BitmapWorkerTask bitmapWorkerTask) {
            super((Bitmap) null);
            // Weak, so the placeholder does not keep a task alive; getTask may then return null,
            // which callers treat as no task.
            bitmapWorkerTaskReference = new WeakReference<BitmapWorkerTask>(
                    bitmapWorkerTask);
        }

        public BitmapWorkerTask getTask() {
            return bitmapWorkerTaskReference.get();
        }
    }

    final class BitmapWorkerTask extends AsyncTask<String, String, Bitmap> {
        private final WeakReference<ImageView> imageViewReference;
        private LoadCallback callback;
        private String url;

        public BitmapWorkerTask(ImageView imageView,
                                LoadCallback callback) {
            imageViewReference = new WeakReference<ImageView>(imageView);
            this.callback = callback;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            url = params[0];
            return downloadBitmap(url);
        }

        protected void onPostExecute(Bitmap bitmap) {
            // 如果已经被取消，则不显示
            if (isCancelled()) {
                bitmap = null;
            }
            // 放入内存缓存
            putInMemory(url, bitmap);
            ImageView imageView = null;
            if (imageViewReference != null) {
                imageView = imageViewReference.get();
            }
            // A null result, from failure or cancellation, is reported even if the view has moved
            // on; success gets no callback.
            if (bitmap == null)
                callback.onLoadFailed();
            if (imageView != null) {
                final BitmapWorkerTask bitmapWorkerTask = getTaskFor(imageView);
                // If the view was reused, its drawable points to a newer task or a real bitmap,
                // and this result only stays in the memory cache.
                if (this == bitmapWorkerTask) {
                    //需要区分是哪个线程调用
                    if (ownerThread != null && ownerThread == Thread.currentThread()
                            && bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                        imageView.setBackgroundResource(android.R.color.transparent);
                        imageView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    private Bitmap downloadBitmap(String url) {
        if (url == null || "".equals(url))
            return null;
        InputStream is = null;
        try {
            URL imageUrl = new URL(url);
            URLConnection conn = imageUrl.openConnection();
            // Connect and read each give up after 10 seconds; the IOException is swallowed and
            // null returned.
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.connect();
            is = conn.getInputStream();
            String fileName = toFileName(url);
            // A response whose URL ends with this file name is treated as a failure and is neither
            // decoded nor cached.
            if (conn.getURL() != null
                    && conn.getURL().toString()
                    .endsWith("dashi_default_head_middle.gif"))
                return null;
            long lastModified = conn.getLastModified();
            // Only a decoded bitmap is saved to disk, and a failed save does not stop it being
            // returned.
            if (is != null) {
                //图片
                Bitmap bitmap = BitmapFactory.decodeStream(new SkipInputStream(is));
                if (bitmap == null)
                    return null;
                //存入缓存目录，格式png
                if (fileName != null)
                    DiskCache.saveToDisk(downloadDir, fileName, bitmap, lastModified);

                return bitmap;
            }
        } catch (MalformedURLException e) {
        } catch (IOException e) {
        } catch (SecurityException e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException | NumberFormatException e) {
                }
            }
        }
        return null;
    }

    public static final class SkipInputStream extends FilterInputStream {

        public SkipInputStream(InputStream inputStream) {
            super(inputStream);
        }

        // 底层流跳不过去时逐字节读取，直到跳够或到文件尾
        @Override
        public long skip(long byteCount) {
            // When the underlying skip returns 0, one byte is read to make progress. For skip(5)
            // on a stream whose skip always returns 0 and that has 3 bytes left, three reads
            // succeed, the fourth returns -1, and 3 is returned.
            long totalBytesSkipped = 0L;
            try {
                while (totalBytesSkipped < byteCount) {
                    long skip = in.skip(byteCount - totalBytesSkipped);
                    if (skip == 0L) {
                        if (read() < 0) {// 到文件尾了
                            break;
                        } else {
                            skip = 1L;// 读了一个字节
                        }
                    }
                    totalBytesSkipped += skip;
                }
            } catch (Throwable throwable) {
                // skip cannot declare IOException, so checked exceptions from read pass out
                // unchanged through sneakyThrow, which always throws; the throw here is never
                // reached.
                throw sneakyThrow(throwable);
            }
            return totalBytesSkipped;
        }

        // 不声明受检异常而原样抛出
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
            throw (T) throwable;
        }

    }

    /**
     * 放入内存缓存
     */
    private static void putInMemory(String url, Bitmap bmp) {

        // Null bitmaps are never stored, so failed loads take no slot; memoryCache is a plain
        // LinkedHashMap, hence the lock.
        if (bmp != null) {
            synchronized (memoryCache) {
                memoryCache.put(url, bmp);
            }
        }
    }

    private static Bitmap getFromMemory(String url) {
        synchronized (memoryCache) {
            Bitmap bmp = memoryCache.get(url);
            if (bmp != null) {
                memoryCache.remove(url);
                memoryCache.put(url, bmp);
                return bmp;

            }
        }
        // A soft hit is returned without being put back into memoryCache; a cleared reference is
        // removed so dead entries do not pile up.
        SoftReference<Bitmap> softRef = softCache.get(url);
        if (softRef != null) {
            Bitmap bmp = softRef.get();
            if (bmp != null)
                return bmp;
            else {
                softCache.remove(url);
                return null;
            }
        } else
            return null;
    }

    public static void clearCache() {
        memoryCache.clear();
        softCache.clear();
    }

    private void scheduleCleanup() {
        // Removing the pending run first restarts the timer on each display call, so both caches
        // are emptied 10 seconds after the last one.
        mainHandler.removeCallbacks(cleanupRunnable);
        mainHandler.postDelayed(cleanupRunnable, 10 * 1000);// 在10秒后强制清除
    }

    private static String toFileName(String url) {
        Matcher matcher = Pattern.compile("[^a-zA-Z0-9]").matcher(url);
        return matcher.replaceAll("").trim();
    }

}
