/*
 * Loads images into the view through Glide. If the file named from the URL already exists on disk,
 * that file is loaded; otherwise the remote URL in currentUrl is loaded, with a CacheFileTarget
 * listener given the view and that file. loadUrl and loadCachedUrl normalize the URL, set
 * currentUrl and build the file path from a WebDataCleaner prefix plus HttpClient.toCacheFileName.
 * loadImage then picks placeholder drawables by path and imageType, and either loads into this
 * view or submits the request with no target. YouTube pages are replaced by their image URL and
 * get a play icon from VideoIconTransform.
 */
package com.solnonia.view.AsyncImageView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.solnonia.pt.eccart.R;
import com.solnonia.util.UrlUtils;
import com.solnonia.util.WebDataCleaner;
import com.solnonia.view.RefreshForRecyclerView.RefreshView;

import crashreporting.CrashlyticsLogger;

import imageloader.CacheFileTarget;
import image.ImageLoadable;

import network.HttpClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class AsyncImageView extends ImageView implements ImageLoadable {
    
    /**
     * A value of 1 selects the loading_750x200 drawables, and any other value selects pic_loading.
     * Paths containing cacheKey ignore this field.
     */
    public int imageType = 0; // 0: 預設圖   1: 預設圖2
    /**
     * loadImage reads this on the network path instead of its url argument, so it must be set
     * before loadImage runs.
     */
    public String currentUrl = "";
    /**
     * Only the imageType 1 branches update this, and it is used to skip redisplaying the same URL.
     */
    public String lastUrl = "";

    public AsyncImageView(Context context) {
        super(context);
    }
    
    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public void setImageType (int type) {
        imageType = type;
    }

    /** Sizes the view to width x height pixels. */
    public final void setImageSize(int width, int height) {
        // Existing params keep their subclass, and plain ViewGroup.LayoutParams are created only
        // when the view has none.
        android.view.ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new android.view.ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }
    
    public final void loadUrl(final String url){
        
        if(url == null){
            return;
        }

        boolean showVideoIcon = false;
        String cleanUrl = UrlUtils.normalizeUrl(url.trim());
        String curUrl = cleanUrl;
        if (cleanUrl.startsWith("http://www.youtube.com") || cleanUrl.startsWith("https://www.youtube.com")) {
            curUrl = UrlUtils.toYoutubeImageUrl(cleanUrl);
            showVideoIcon = true;
        }
        
        currentUrl = curUrl;
        // The file name comes from the page URL, while currentUrl holds the derived image URL that
        // is downloaded on a cache miss.
        loadImage(WebDataCleaner.cacheTag + HttpClient.toCacheFileName(cleanUrl), showVideoIcon, true);
    }

    public final void loadCachedUrl(final String url, final boolean isView) {
        if (url == null) {
            return;
        }

        currentUrl = UrlUtils.normalizeUrl(url.trim());
        // The cacheKey prefix sends the file path down the cacheKey branches of loadImage.
        loadImage(WebDataCleaner.cacheKey + HttpClient.toCacheFileName(currentUrl), false, isView);
    }
    
    public final void loadImage(final String url, final boolean showVideoIcon, boolean isView) {

        File actualImageFile = null;
        try {
            // The canonical path resolves relative segments, and if that throws, the raw path is
            // used.
            actualImageFile = new File(new File(url).getCanonicalPath());
        } catch (IOException e) {
            e.printStackTrace();
            actualImageFile = new File(url);
        }

        if(actualImageFile.exists()){

            if(getContext() != null) {
                RequestBuilder rb = null;

                // Cached files in this branch get an error drawable but no placeholder, so the
                // previous image stays visible while loading.
                if (actualImageFile.getPath().contains(WebDataCleaner.cacheKey)) {
                    RequestManager requestManager = Glide.with(getContext().getApplicationContext());
                    RequestBuilder fileRequest = requestManager.load(actualImageFile);
                    rb = (RequestBuilder) fileRequest
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .skipMemoryCache(true)
                            .fitCenter()
                            .dontAnimate()
                            .error(R.drawable.launch_android);

                } else {
                    if (imageType == 1) {
                        RequestManager requestManager = Glide.with(getContext().getApplicationContext());
                        RequestBuilder fileRequest = requestManager.load(actualImageFile);
                        rb = (RequestBuilder) fileRequest
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .skipMemoryCache(true)
                                .fitCenter()
                                .dontAnimate()
                                .placeholder(R.drawable.loading_750x200)
                                .error(R.drawable.loading_750x200)
                                .fallback(R.drawable.loading_750x200);
                        // Loading the same currentUrl twice in a row turns the second call into a
                        // background submit, which leaves the displayed image in place.
                        if (isView) isView = !lastUrl.equals(currentUrl);
                        lastUrl = currentUrl;
                    } else {
                        RequestManager requestManager = Glide.with(getContext().getApplicationContext());
                        RequestBuilder fileRequest = requestManager.load(actualImageFile);
                        rb = (RequestBuilder) fileRequest
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .skipMemoryCache(true)
                                .fitCenter()
                                .dontAnimate()
                                .placeholder(R.drawable.pic_loading)
                                .error(R.drawable.pic_loading)
                                .fallback(R.drawable.pic_loading);
                    }
                }

                if (rb != null) {
                    if(showVideoIcon) rb.transform(new VideoIconTransform());
                    // With isView false, submit() starts the load with no target, so nothing is
                    // shown in this view.
                    if (isView) rb.into(this);
                    else {
                        rb.submit();
                    }
                }
            }
        }else{

            RequestBuilder rb = null;

            // The raw url argument is tested here, not the canonical path checked in the file
            // branch.
            if (url.contains(WebDataCleaner.cacheKey)) {
                RequestBuilder request = Glide.with(getContext().getApplicationContext()).asBitmap().load(currentUrl);
                RequestBuilder cachedRequest = (RequestBuilder) request
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(true)
                        .fitCenter();
                // The listener is given the path to write to, which makes a later call find the
                // file and take the disk branch.
                CacheFileTarget listener = new CacheFileTarget(this, actualImageFile);
                cachedRequest.listener(listener);
                rb = (RequestBuilder) cachedRequest
                        .dontAnimate()
                        .placeholder(R.drawable.launch_android)
                        .error(R.drawable.launch_android)
                        .fallback(R.drawable.launch_android);
            } else if (imageType == 1) {
                RequestBuilder request = Glide.with(getContext().getApplicationContext()).asBitmap().load(currentUrl);
                RequestBuilder cachedRequest = (RequestBuilder) request
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(true)
                        .fitCenter();
                // The fade is turned off so that the placeholder is swapped straight for the
                // image.
                TransitionOptions transition = new GenericTransitionOptions<>();
                transition.dontTransition();
                cachedRequest.transition(transition);
                CacheFileTarget listener = new CacheFileTarget(this, actualImageFile);
                cachedRequest.listener(listener);
                rb = (RequestBuilder) cachedRequest
                        .dontAnimate()
                        .placeholder(R.drawable.loading_750x200)
                        .error(R.drawable.loading_750x200)
                        .fallback(R.drawable.loading_750x200);
                // Unlike the file branch, this sets lastUrl with no comparison.
                lastUrl = currentUrl;
            } else {
                RequestBuilder request = Glide.with(getContext().getApplicationContext()).asBitmap().load(currentUrl);
                RequestBuilder cachedRequest = (RequestBuilder) request
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .skipMemoryCache(true)
                        .fitCenter();
                TransitionOptions transition = new GenericTransitionOptions<>();
                transition.dontTransition();
                cachedRequest.transition(transition);
                CacheFileTarget listener = new CacheFileTarget(this, actualImageFile);
                cachedRequest.listener(listener);
                rb = (RequestBuilder) cachedRequest
                        .dontAnimate()
                        .placeholder(R.drawable.pic_loading)
                        .error(R.drawable.pic_loading)
                        .fallback(R.drawable.pic_loading);
            }

            if (rb != null) {
                if(showVideoIcon) rb.transform(new VideoIconTransform());
                if (isView) rb.into(this);
                else {
                    rb.submit();
                }
            }
        }
    }

    @Override
    public final void resetImage() {
        // While a refresh pull is active, the current image is kept.
        if (RefreshView.pulling) return;
        showPlaceholder();
    }

    public final void showPlaceholder() {
        if (getContext() == null) return;
        try {
            // Failures are only printed, leaving the current image in place.
            setImageResource(R.drawable.pic_loading);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	// 在圖片中央疊上影片播放圖示
	public final class VideoIconTransform extends BitmapTransformation {

		@Override
		public final Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
			// The pixels of toTransform are changed in place and the same bitmap is returned, so
			// outWidth and outHeight have no effect.
			Canvas canvas = new Canvas(toTransform);
			Bitmap playBtn = BitmapFactory.decodeResource(AsyncImageView.this.getContext().getResources(), R.drawable.icon_vedio);
			// The icon is a square one fifth of the image width, so a 500x300 image gets a 100x100
			// icon.
			playBtn = Bitmap.createScaledBitmap(playBtn, toTransform.getWidth() / 5, toTransform.getWidth() / 5, true);
			// The icon is centred: for 500x300 it is drawn at (200, 100).
			canvas.drawBitmap(playBtn, (toTransform.getWidth() / 2) - (playBtn.getWidth() / 2), (toTransform.getHeight() / 2) - (playBtn.getHeight() / 2), null);
			return toTransform;
		}

		@Override
		public final void updateDiskCacheKey(MessageDigest messageDigest) {

		}
	}

    public static void saveBitmap(final AsyncImageView ac_logo, final Bitmap bitmap, File file){
        // An existing file is never overwritten.
        if(!file.exists()){
            try {
                OutputStream output = new FileOutputStream(file);
                // A path containing ".gif" or ".png" anywhere is written as PNG, and any other
                // path as JPEG, both at quality 100.
                if(file.getPath().contains(".gif") || file.getPath().contains(".png")){
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
                }else{
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                }

                output.flush();
                output.close();
            } catch (Exception e) {
                e.printStackTrace();
                ac_logo.getContext();
                // A failed write is reported through UrlUtils.prepareReport along with the
                // file path and exception.
                UrlUtils.prepareReport();
                CrashlyticsLogger crashlytics = CrashlyticsLogger.getInstance();
                // The file path is attached under the key "url" before the exception is recorded.
                crashlytics.setCustomKey("url", file.getPath());
                crashlytics.recordException(e);
            }
        }
    }

}
