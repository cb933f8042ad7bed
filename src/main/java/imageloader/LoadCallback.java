package imageloader;

/**
 * Told when ImageLoader.display cannot show the image; a shown image is set on the view directly.
 */
public interface LoadCallback {
    void onLoadFailed();
}
