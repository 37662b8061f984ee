/*
 * Shows PictureData items as image cells with a check mark, loading each image off the UI thread
 * into a bitmap cache keyed by position. index picks the mode. In mode 1, cells and bitmaps are a
 * third of the display height. In mode 2, they are a third of the display width and cropped to
 * circles. getView calls ImageLoader.load, which either uses a cached bitmap or starts a
 * BitmapDownloaderTask whose background step calls getBitmap. The task is tied to its ImageView
 * through a transparent DownloadedDrawable, so a reused cell can find and cancel a task that no
 * longer fits it. On OutOfMemoryError, half the tracked rows and any cache entries far from the
 * requested position are released.
 */
package kpop.teentop.cap.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kpop.teentop.cap.R;
import kpop.teentop.cap.data.PictureData;
import kpop.teentop.cap.database.Constants;
import kpop.teentop.cap.util.BitmapManager;
import kpop.teentop.cap.util.DisplayManager;
import kpop.teentop.cap.util.RecycleUtils;

public class PictureSelectAdapter extends ArrayAdapter<PictureData> {
	private Context context = null;
	private int layoutId = 0;
	private LayoutInflater Inflater = null;
	/**
	 * Shared by the UI thread and the background tasks; every access synchronizes on the array
	 * itself.
	 */
	private SparseArray<Bitmap> cache = new SparseArray<Bitmap>();
	/**
	 * While true, a cell's check mark follows the item's delete flag; otherwise it follows
	 * selected. A change shows on the next bind.
	 */
	public boolean deleteMode = false;
	/**
	 * Only 1 and 2 change behaviour. With any other value, cells keep their layout height, no
	 * check mark is set, and getBitmap caches null.
	 */
	private int index = 0;
	private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();
	private ImageLoader imageLoader = new ImageLoader();
	
	
	
	public PictureSelectAdapter(Context _context, int _layoutId, 
			ArrayList<PictureData> _myDataArr, int _index) {
		super(_context, _layoutId, _myDataArr);
		
		context = _context;
		layoutId = _layoutId;
		index = _index;
		Inflater = (LayoutInflater) context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Counts the selected items over the whole adapter; it returns false for an empty adapter or
	 * when none is selected.
	 */
	public boolean isAnySelected() {
		int length = getCount();
		int num = 0;
		for(int i=0; i<length; i++) {
			if(getItem(i).selected) num++;
		}
		
		return num>=1;
	}
	
    public class ViewWrapper{
    	
    	View base ;
    	ImageView image = null;
    	ImageView check = null;

        ViewWrapper(View base) {
            this.base = base;
        }

        ImageView Image() {
            if(image == null) {
            	image = (ImageView) base.findViewById(R.id.item_image);
            	// The height is set once, on first lookup, to the same size getBitmap requests in
            	// that mode. For example, a display height of 1920 gives 640 px cells in mode 1.
            	// requestLayout makes the changed params take effect.
            	if(index==1) {
            		image.getLayoutParams().height = DisplayManager.getDisplayHeight(context)/3;
            		
            	} else if(index==2) {
            		image.getLayoutParams().height = DisplayManager.getDisplayWidth(context)/3;
            		
            	}
            	image.requestLayout();
            }
            return(image);
        }

        ImageView Check() {
            if(check == null) {
            	check = (ImageView) base.findViewById(R.id.item_check);
            }
            return(check);
        }
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewWrapper wrapper;
		
		if(convertView==null) {
			convertView = Inflater.inflate(layoutId, parent, false);
			wrapper = new ViewWrapper(convertView);
			convertView.setTag(wrapper);
			mRecycleList.add(new WeakReference<View>(convertView));
		} else {
			wrapper=(ViewWrapper)convertView.getTag();
		}
		
		try {
				PictureData item = getItem(position);
				// The image is requested before the check mark is set, so a cached bitmap appears
				// in the same pass.
				imageLoader.load(position, wrapper.Image(), item.isBasic);
				if(index==1) {
					if(deleteMode) {		
						wrapper.Check().setVisibility(
								getItem(position).delete ? View.VISIBLE : View.INVISIBLE);
					} else {
						wrapper.Check().setVisibility(
								getItem(position).selected ? View.VISIBLE : View.INVISIBLE);
					}
				} else if(index==2) {
					if(deleteMode) {		
						wrapper.Check().setVisibility(
								getItem(position).delete ? View.VISIBLE : View.INVISIBLE);
					} else {
						wrapper.Check().setVisibility(
								getItem(position).selected ? View.VISIBLE : View.INVISIBLE);
					}
				} 
		} catch (OutOfMemoryError e) {
			// Recycles the older half of the tracked rows, asks for a collection, and then redoes
			// the whole bind for the same position with the same convertView.
			recycleHalf(position);
			System.gc();			
			convertView = getView(position, convertView, parent);
		}
		
		return convertView;
	}
	
	/**
	 * Runs on the task's background thread. On a cache miss it builds the bitmap for the mode. For
	 * built-in items (isBasic), getPath is parsed as an index into the mode's resource array:
	 * BasicBackground in mode 1, BasicIcon in mode 2. Other items are decoded from the file at
	 * that path.
	 */
	public Bitmap getBitmap(int position, boolean isBasic) {
		synchronized(cache) {
			if(cache.get(position)==null) {
				try {
					String filePath = getItem(position).getPath();
					Bitmap bitmap = null;
					
					if(index==1) {
						if(isBasic) {
							bitmap = BitmapManager.resizeBitmap(context,
									DisplayManager.getDisplayHeight(context)/3,
									Constants.BasicBackground.RESOURCE[Integer.parseInt(filePath)]);
						} else {
							bitmap = BitmapManager.resizeBitmap(context,
									DisplayManager.getDisplayHeight(context)/3, filePath);
						}
					} else if(index==2) {
						if(isBasic) {
							bitmap = BitmapManager.getCircleBitmap(context,
									(BitmapManager.resizeBitmap(context,
											DisplayManager.getDisplayWidth(context)/3,
											Constants.BasicIcon.RESOURCE[Integer.parseInt(filePath)])));
						} else {
							bitmap = BitmapManager.getCircleBitmap(context,
									(BitmapManager.resizeBitmap(context,
											DisplayManager.getDisplayWidth(context)/3,
											filePath)));
						}
					}
					
					cache.put(position, bitmap);
				} catch(OutOfMemoryError e) {
					e.printStackTrace();
					int size = cache.size();
					// The window of positions to keep is 9 in mode 1. In mode 2 it is 9 scaled by
					// height over width: on 1920×1080, 1920*9/1080 = 16. With position 20 and gap
					// 9, keys 11 to 29 stay.
					int gap = 9;
					
					if(index==2) {
						gap = DisplayManager.getDisplayHeight(context) * 9 / 
								DisplayManager.getDisplayWidth(context);
					}
					
					// drop cached bitmaps far from the requested position, then retry
					for(int i=size-1; i>=0; i--) {
						// The loop visits the cached keys, last first, so that removals keep the
						// indices below.
						int key = cache.keyAt(i);
						if(key<position-gap||key>position+gap) {
							Bitmap bit = cache.valueAt(i);
							// Explicit recycle happens only below Honeycomb; on later releases,
							// removing the entry just drops the cache's reference.
							if(bit!=null&&Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB)
								bit.recycle();
							cache.removeAt(i);
						}
					}
					System.gc();
					
					// The retry runs inside synchronized(cache). Java monitors are reentrant, so
					// the recursive call does not block itself. When nothing was dropped, the
					// cell stays empty.
					if(cache.size()==size) return null;
					return getBitmap(position, isBasic);
				}				
			}	
			
			return cache.get(position);
		}		
	}
	
	/**
	 * Recycles the first half of the tracked rows, which are the earliest inflated, rounding down:
	 * with 7 tracked, 3 are recycled and 4 remain. Entries are removed only after the iteration
	 * ends, because the subList is a view on mRecycleList.
	 */
	public void recycleHalf(int position) {
		int length = mRecycleList.size();
		length /= 2;
		
		List<WeakReference<View>> recycleHalfList = mRecycleList.subList(0, length);
		Iterator<WeakReference<View>> iter = recycleHalfList.iterator();
		WeakReference<View> v = null;
		
		while(iter.hasNext()) {
			v = iter.next();
			RecycleUtils.recursiveRecycle(v.get());
		}
		
		v = null;
		
		for(int i=0; i<length; i++) {
			mRecycleList.remove(0);
		}
	}
	
	/**
	 * Recycles the cached bitmaps under the cache lock, then passes every tracked row to
	 * RecycleUtils.recursiveRecycle.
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
		
		Iterator<WeakReference<View>> iter = mRecycleList.iterator();
		WeakReference<View> v = null;
		while(iter.hasNext()) {
			v = iter.next();
			RecycleUtils.recursiveRecycle(v.get());
		}
		
		v = null;
	}
	
	/**
	 * Ties each ImageView to at most one pending task. The link is the view's current drawable, so
	 * reused cells drop results meant for other positions.
	 */
	public class ImageLoader {
		public void load(int position, ImageView imageView, boolean isBasic) {
			Bitmap bit = getBitmapFromCache(position);
			if(bit!=null) {
				// Even on a cache hit, any task still bound to this view is cancelled, so its late
				// result cannot replace the bitmap set here.
				cancelPotentialDownload(position, imageView);
				imageView.setImageBitmap(bit);
			} else {
				// On a miss, a new task starts unless this view already waits on a running task
				// for the same position. The placeholder is set before execute, so the task can
				// already be found through the view.
				if(cancelPotentialDownload(position, imageView)) {
					BitmapDownloaderTask task = new BitmapDownloaderTask(imageView, isBasic);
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
		
		private boolean cancelPotentialDownload(int position, ImageView imageView) {
			BitmapDownloaderTask bitmapDownloaderTask = getBitmapDownloaderTask(imageView);
			
			if(bitmapDownloaderTask!=null) {
				int pos = bitmapDownloaderTask.pos;
				// A task not yet started, or one for another position, is cancelled. One running
				// for the same position keeps on, and false tells the caller not to start another.
				if(pos==-1 || position!=pos) {
					bitmapDownloaderTask.cancel(true);
				} else return false;
			}
			
			return true;
		}
		
		/**
		 * Returns null when the view shows something other than a placeholder, or when the
		 * placeholder's task has been collected.
		 */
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
		
		class BitmapDownloaderTask extends AsyncTask<Integer, Void, Bitmap> {
			// -1 until the task starts, so that a queued task is never taken for position 0.
			private int pos = -1;
			private boolean isBasic;
			private final WeakReference<ImageView> imageViewReference;
			
			public BitmapDownloaderTask(ImageView imageView, boolean _isBasic) {
				imageViewReference = new WeakReference<ImageView>(imageView);
				isBasic = _isBasic;
			}
			
			@Override
			protected Bitmap doInBackground(Integer... params) {
				pos = params[0];
				return getBitmap(params[0], isBasic);
			}
			
			@Override
			protected void onPostExecute(Bitmap bit) {
				// A cancelled task's bitmap is replaced by null.
				if(isCancelled()) bit = null;
				
				if(imageViewReference!=null) {
					ImageView imageView = imageViewReference.get();
					BitmapDownloaderTask bitmapDownloaderTask 
						= getBitmapDownloaderTask(imageView);
					
					// Only a view still showing this task's placeholder takes the result. A view
					// rebound meanwhile holds another drawable, so the result is ignored.
					if(this==bitmapDownloaderTask) {
						imageView.setImageBitmap(bit);
					}
				}
			}
		};
		
		/**
		 * A transparent placeholder shown while loading. It holds its task only weakly, so the
		 * view does not keep the task alive.
		 */
		class DownloadedDrawable extends ColorDrawable {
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
