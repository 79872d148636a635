/*
 * A Glide request listener that writes each successfully loaded bitmap into the file chosen for
 * the view, through AsyncImageView.saveBitmap.
 */
package imageloader;

import android.graphics.Bitmap;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.solnonia.view.AsyncImageView.AsyncImageView;

import java.io.File;

/**
 * Listens to an AsyncImageView's network fetch and saves the fetched bitmap to the view's cache
 * file, so the next load of the same URL reads the file. Glide still shows the image.
 */
public class CacheFileTarget implements RequestListener<Bitmap> {
    public final AsyncImageView view;
    public final File file;

    public CacheFileTarget(AsyncImageView view, File file) {
        this.view = view;
        this.file = file;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
        // Returning false leaves the failure to Glide's usual handling.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
        // Called before Glide hands the bitmap to the target; returning false lets Glide still
        // display it.
        AsyncImageView.saveBitmap(view, resource, file);
        return false;
    }
}
