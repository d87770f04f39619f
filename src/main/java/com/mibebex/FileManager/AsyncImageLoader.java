package com.mibebex.FileManager;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Makes the icons of image, APK and video rows off the UI thread and keeps them by path. The
 * default icon id tells which kind of icon to make.
 */
public class AsyncImageLoader {
	private static final String TAG = "SDFileBrowser.AsyncImageLoader";

	// Written and read on the UI thread only; the worker hands its bitmap over through the handler.
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private Resources mRes;

	public interface ImageCallback {
		public void imageLoaded(Bitmap imageBitmap, String path);
	}

	public AsyncImageLoader(Resources res) {
		mRes = res;
	}

	/**
	 * Returns the icon already made for path, else null; the icon is then made on a new thread and
	 * handed to callback on the UI thread.
	 */
	public Bitmap loadIconBitmap(final int defaultResourceId, final String path, final ImageCallback callback) {
		SoftReference<Bitmap> reference = imageCache.get(path);
		if (reference != null && reference.get() != null) {
			return reference.get();
		}
		final Handler handler = new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message message) {
				imageCache.put(path, new SoftReference<Bitmap>((Bitmap) message.obj));
				callback.imageLoaded((Bitmap) message.obj, path);
			}
		};
		new Thread(new Runnable() {
			public void run() {
				Bitmap bitmap = makeIconBitmap(defaultResourceId, path);
				if (bitmap != null) {
					handler.sendMessage(handler.obtainMessage(0, bitmap));
				}
			}
		}).start();
		return null;
	}

	private Bitmap makeIconBitmap(int defaultResourceId, String path) {
		Bitmap bitmap = null;
		try {
			if (defaultResourceId == R.drawable.fileicon_img) {
				bitmap = MyUtil.fitSizePic(new File(path));
			} else if (defaultResourceId == R.drawable.fileicon_video) {
				bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MICRO_KIND);
			} else if (defaultResourceId == R.drawable.fileicon_apk) {
				bitmap = apkIcon(path);
			}
		} catch (Exception e) {
			Log.d(TAG, "makeIconBitmap exception, reason = " + MyUtil.logDetailException(e));
		}
		// A file that gives no icon of its own keeps its default one.
		return bitmap != null ? bitmap : BitmapFactory.decodeResource(mRes, defaultResourceId);
	}

	// The loader is given no Context, so the package manager comes from the running application.
	private Bitmap apkIcon(String path) throws Exception {
		PackageManager pm = ((android.app.Application) Class.forName("android.app.ActivityThread")
				.getMethod("currentApplication").invoke(null)).getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(path, 0);
		if (info == null) {
			return null;
		}
		ApplicationInfo appInfo = info.applicationInfo;
		appInfo.sourceDir = path;
		appInfo.publicSourceDir = path;
		Drawable icon = appInfo.loadIcon(pm);
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()),
				Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		icon.draw(new Canvas(bitmap));
		return bitmap;
	}
}
