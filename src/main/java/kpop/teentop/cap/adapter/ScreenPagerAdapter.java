/*
 * Supplies a ScreenPagerView with full-screen background images, one ImageView per page. The
 * constructor fixes the list of images: built-in backgrounds enabled in preferences (keyed by
 * array index), then files in FileManager.getBackgroundPath() enabled by their path (both default
 * to enabled), shuffled when randomImage is set. instantiateItem creates and registers each page
 * view and hands it to ImageLoader. ImageLoader uses a position-keyed cache, background tasks and
 * a transparent placeholder, and tells tasks apart by path. Decoded pages fade in. On
 * OutOfMemoryError, only bitmaps within two positions of the requested page stay cached.
 */
package kpop.teentop.cap.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import kpop.teentop.cap.database.Constants;
import kpop.teentop.cap.util.BitmapManager;
import kpop.teentop.cap.util.DisplayManager;
import kpop.teentop.cap.util.FileManager;
import kpop.teentop.cap.util.RecycleUtils;
import kpop.teentop.cap.view.OutlineContainer;
import kpop.teentop.cap.view.ScreenPagerView;

public class ScreenPagerAdapter extends PagerAdapter {
	private Context context = null;
	private ScreenPagerView screenPager = null;
	/**
	 * Shared by the UI thread and the tasks and guarded by its own monitor. pathArr is filled only
	 * in the constructor, so each key keeps matching the same path.
	 */
	private SparseArray<Bitmap> cache = new SparseArray<Bitmap>();
	/**
	 * Built-in entries hold the resource id written as a decimal string, and files hold their
	 * path; getBitmap tells the two apart by trying to parse.
	 */
	private ArrayList<String> pathArr = new ArrayList<String>();
	private ImageLoader imageLoader = new ImageLoader();
	
	
	public ScreenPagerAdapter(Context context, ScreenPagerView screenPager) {
		this.context = context;
		this.screenPager = screenPager;
		
		SharedPreferences pref = context.getSharedPreferences("WALockKSG", Context.MODE_PRIVATE);
		int length = Constants.BasicBackground.RESOURCE.length;
		
		for(int i=0; i<length; i++) {
			// The key is the array index as a string, such as "0". A missing key counts as
			// enabled.
			if(pref.getBoolean(Integer.toString(i), true))
				pathArr.add(Integer.toString(Constants.BasicBackground.RESOURCE[i]));
		}
		
		File[] listFile = FileManager.getBackgroundPath().listFiles();
		// listFiles gives null when the directory is missing or unreadable; then no files are
		// added.
		length = listFile==null ? 0 : listFile.length;
		
		for(int i=0; i<length; i++) {
			String path = listFile[i].getPath();
			if(pref.getBoolean(path, true))
				pathArr.add(path);
		}
		
		// The shuffle runs after both loops, so built-in and file images are mixed together.
		if(pref.getBoolean("randomImage", false))
			Collections.shuffle(pathArr);
	}
	
	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// When the page view is an OutlineContainer, the object returned by instantiateItem is its
		// first child, so the child is compared instead.
		if(view instanceof OutlineContainer) {
			return ((OutlineContainer)view).getChildAt(0)==obj;
		} else {
			return view==obj;
		}
	}

	@Override
	public int getCount() {
		return pathArr.size();
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		container.addView(iv, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Registering the view by position lets destroyItem find the same view later.
		screenPager.setObjectForPosition(iv, position);

		imageLoader.load(position, iv, pathArr.get(position));

		return iv;
	}
	
	@Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
		// Removes and recycles the view registered for this position. Its cached bitmap stays
		// until recycleHalf or destroy drops it.
		View v = screenPager.findViewFromObject(position);
		container.removeView(v);
		RecycleUtils.recursiveRecycle(v);
    }
	
	/**
	 * Drops cached bitmaps more than two positions from position; for position 5, keys 3 to 7
	 * remain. The loop visits the cached keys, last first, so that removals keep the indices below.
	 */
	public void recycleHalf(int position) {
		synchronized(cache) {
			int length = cache.size();
			for(int i=length-1; i>=0; i--) {
				int key = cache.keyAt(i);
				if(key<position-2||key>position+2) {
					Bitmap bit = cache.valueAt(i);
					if(bit!=null&&Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB)
						bit.recycle();
					cache.removeAt(i);
				}
			}
		}
	}
	
	/**
	 * Only the bitmap cache is released here; page views are left to destroyItem.
	 */
	public void destroy() {
		synchronized(cache) {
			int length = cache.size();
			for(int i=0; i<length; i++) {
				Bitmap bit = cache.valueAt(i);
				if(bit!=null&&Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB)
					bit.recycle();
			}
			cache.clear();
		}
	}
	
	public class ImageLoader {
		/**
		 * Same scheme as the list loader, except that a running task is matched by path, not
		 * position.
		 */
		public void load(int position, ImageView imageView, String url) {
			Bitmap bitmap = getBitmapFromCache(position);
			
			if(bitmap!=null) {
				cancelPotentialDownload(url, imageView);
				imageView.setImageBitmap(bitmap);
			} else {
				if(cancelPotentialDownload(url, imageView)) {
					BitmapDownloaderTask task = new BitmapDownloaderTask(imageView, url);
					DownloadedDrawable downloadedDrawable = new DownloadedDrawable(task);
					imageView.setImageDrawable(downloadedDrawable);
					task.execute(position);
				}
			}
		}
		
		private Bitmap getBitmapFromCache(int position) {
			synchronized(cache) {
				return cache.get(position);
			}
		}
		
		private boolean cancelPotentialDownload(String _url, ImageView imageView) {
			BitmapDownloaderTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);
			
			if(bitmapDownloaderTask!=null) {
				String url = bitmapDownloaderTask.url;
				// A running task for another path, or one with no path, is cancelled. A task for
				// the same path keeps running, and false stops a duplicate from starting.
				if(url==null || !_url.equals(url)) {
					bitmapDownloaderTask.cancel(true);
				} else return false;
			}
			
			return true;
		}
		
		private BitmapDownloaderTask getBitmapDownloaderTask(ImageView imageView) {
			if(imageView!=null) {
				Drawable drawable = imageView.getDrawable();
				
				if(drawable instanceof DownloadedDrawable) {
					DownloadedDrawable downloadedDrawable = (DownloadedDrawable) drawable;
					return downloadedDrawable.getBitmapDownloaderTask();
				}
			}
			
			return null;
		}
		
		public Bitmap getBitmap(int position, String filePath) {
			synchronized(cache) {
				// Bitmaps are scaled to the full display height, since each page fills the screen.
				if(cache.get(position)==null) {				
					try {
						// numeric paths are built-in resource ids, others are files
						try {
							Bitmap bitmap = BitmapManager.resizeBitmap(context,
									DisplayManager.getDisplayHeight(context),
									Integer.parseInt(filePath));
							cache.put(position, bitmap);
						} catch(NumberFormatException e) {
							Bitmap bitmap = BitmapManager.resizeBitmap(context,
									DisplayManager.getDisplayHeight(context), filePath);
							cache.put(position, bitmap);
							
						}
					} catch(OutOfMemoryError e) {
						// Trims the cache and retries by recursion while still holding the
						// reentrant lock. When trimming frees nothing, the page stays empty.
						int size = cache.size();
						// Keeps only positions within two of the requested one, under the lock
						// already held here.
						ScreenPagerAdapter.this.recycleHalf(position);
						System.gc();
						if(cache.size()==size) return null;
						return getBitmap(position, filePath);
					}
				}
				
				return cache.get(position);
			}
		}
		
		class BitmapDownloaderTask extends AsyncTask<Integer, Void, Bitmap> {
			private String url;
			private final WeakReference<ImageView> imageViewReference;
			
			public BitmapDownloaderTask(ImageView imageView, String url) {
				imageViewReference = new WeakReference<ImageView>(imageView);
				this.url = url;
			}
			
			@Override
			protected Bitmap doInBackground(Integer... params) {
				return getBitmap(params[0], url);
			}
			
			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// A cancelled task's bitmap is replaced by null.
				if(isCancelled()) bitmap = null;
				
				if(imageViewReference!=null) {
					ImageView imageView = imageViewReference.get();
					BitmapDownloaderTask bitmapDownloaderTask 
						= getBitmapDownloaderTask(imageView);
					
					// Applies only while the view still shows this task's placeholder.
					if(this==bitmapDownloaderTask) {
						// Fades from 30% to full opacity over 300 ms; setFillAfter keeps full
						// opacity after the animation ends.
						AlphaAnimation alpha = new AlphaAnimation(0.3f, 1.0f);
						alpha.setFillAfter(true);
						alpha.setDuration(300);
						
						imageView.setImageBitmap(bitmap);
						imageView.startAnimation(alpha);
					}
				}
			}
		}
		
		/**
		 * A transparent placeholder that links a page view to its loading task through a weak
		 * reference.
		 */
		class DownloadedDrawable extends ColorDrawable  {
			private final WeakReference<BitmapDownloaderTask> bitmapDownloaderTaskReference;
	
			public DownloadedDrawable(BitmapDownloaderTask bitmapDownloaderTask) {
				super(Color.TRANSPARENT);
				bitmapDownloaderTaskReference =
						new WeakReference<BitmapDownloaderTask>(bitmapDownloaderTask);
			}
			
			public BitmapDownloaderTask getBitmapDownloaderTask() {
				return bitmapDownloaderTaskReference.get();
			}
		}
	}
}
