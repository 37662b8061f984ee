/*
 * Binds StoreData items into rows that show each item's bitmap and title. A row is inflated only
 * when the list offers none to reuse, and its child lookups are cached in a ViewWrapper tag.
 * Inflated rows are tracked by weak reference. destroy recycles every item's bitmap and every
 * tracked row, after which the items cannot be drawn again.
 */
package kpop.teentop.cap.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kpop.teentop.cap.R;
import kpop.teentop.cap.data.StoreData;
import kpop.teentop.cap.util.DisplayManager;
import kpop.teentop.cap.util.RecycleUtils;

public class StoreAdapter extends ArrayAdapter<StoreData> {
	private Context context = null;
	private int layoutId = 0;
	private LayoutInflater Inflater = null;
	private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();
	
	public StoreAdapter(Context _context, int _layoutId, ArrayList<StoreData> _myDataArr) {
		super(_context, _layoutId, _myDataArr);
		
		context = _context;
		layoutId = _layoutId;
		Inflater = (LayoutInflater) context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
	}
	
    public class ViewWrapper{
    	
    	View base ;
    	ImageView image = null;
        TextView title = null;

        ViewWrapper(View base) {
            this.base = base;
        }

        ImageView Image() {
            if(image == null) {
            	image = (ImageView) base.findViewById(R.id.item_image);
            	// The height is the display width times 16/27; a width of 1080 gives 17280/27 =
            	// 640 px. New RelativeLayout params replace those from the layout file, so any
            	// layout rules set there are not kept.
            	RelativeLayout.LayoutParams params
            		= new RelativeLayout.LayoutParams(
            				ViewGroup.LayoutParams.MATCH_PARENT,
            				DisplayManager.getDisplayWidth(context) * 16 / 27);
            	image.setLayoutParams(params);
            }
            return(image);
        }
        
        TextView Title() {
            if(title == null) {
            	title = (TextView) base.findViewById(R.id.item_title);
            }
            return(title);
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
		
		// Both the image and the title are set on every bind, so a reused row never keeps the
		// previous item's content.
		wrapper.Image().setImageBitmap(getItem(position).getResource());
		wrapper.Title().setText(getItem(position).getTitle());
		
		return convertView;
	}
	
	public void destroy() {
		// Recycles each item's bitmap, so no item may be bound again after this call.
		int length = getCount();
		for(int i=0; i<length; i++) {
			Bitmap bitmap = getItem(i).getResource();
			bitmap.recycle();
		}
		
		Iterator<WeakReference<View>> iter = mRecycleList.iterator();
		WeakReference<View> v = null;
		while(iter.hasNext()) {
			v = iter.next();
			RecycleUtils.recursiveRecycle(v.get());
		}
		
		v = null;
	}

}
