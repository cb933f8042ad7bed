package imageloader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;
import android.widget.ImageView;

import com.welnodex.game.rank.Wait;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.RankServer;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {
    @Test
    public void displayDownloadsThenServesFromDiskAndReportsFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The download directory lives on external storage, so its state is set to mounted first.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ImageLoader loader = ImageLoader.getInstance();
        loader.downloadDir = app.getExternalFilesDir(null) + "/img/";
        final boolean[] failed = {false};
        LoadCallback callback = () -> failed[0] = true;
        RankServer server = new RankServer(0);
        String url = server.getUrl() + "flags/us.png";
        final ImageView first = new ImageView(app);
        loader.display(url, first, callback);
        // AsyncDrawable is the placeholder while loading; the wait ends on a non-null drawable of
        // another type.
        Wait.until(() -> first.getDrawable() != null && !(first.getDrawable() instanceof ImageLoader.AsyncDrawable));
        assertTrue(new File(loader.downloadDir, url.replaceAll("[^a-zA-Z0-9]", "")).exists());

        // With the server gone and the memory caches wiped, the disk copy is shown at once.
        server.stop();
        ImageLoader.clearCache();
        ImageView second = new ImageView(app);
        loader.display(url, second, callback);
        // Checked without waiting: the disk copy is already set when display returns.
        assertTrue(second.getDrawable() != null && !(second.getDrawable() instanceof ImageLoader.AsyncDrawable));
        assertFalse(failed[0]);

        loader.display(url + "?gone", new ImageView(app), callback);
        // The ?gone URL maps to a different file name, so no disk copy matches, and with the
        // server stopped the download fails.
        Wait.until(() -> failed[0]);
    }
}
