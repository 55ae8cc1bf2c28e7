package unnamed;

/**
 * One image to decode: the file, the list position it is for, and its type (1 fit to the screen,
 * 2 full size), which ThumbnailLoader sets from its scroll state. The listener is called on the
 * decoding thread.
 */
public class PhotoRequest {
    public String path;
    public BitmapLoader.OnBitmapLoadedListener listener;
    public int position;
    public int type;

    public PhotoRequest(String path, BitmapLoader.OnBitmapLoadedListener listener, int position) {
        this.path = path;
        this.listener = listener;
        this.position = position;
    }
}
