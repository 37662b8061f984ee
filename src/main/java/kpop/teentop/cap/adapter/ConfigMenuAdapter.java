/*
 * Binds ConfigMenuView.ConfigMenuData items into list rows and styles each row by its selected
 * flag. getView inflates a row only when the list offers none to reuse. It tags the row with a
 * ViewWrapper that caches the child lookups, and keeps a weak reference to the row. destroy later
 * passes each tracked row to RecycleUtils.recursiveRecycle once the menu is done.
 */
package kpop.teentop.cap.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kpop.teentop.cap.R;
import kpop.teentop.cap.util.RecycleUtils;
import kpop.teentop.cap.view.ConfigMenuView;

public class ConfigMenuAdapter extends ArrayAdapter<ConfigMenuView.ConfigMenuData> {
	private Context context = null;
	private int layoutId = 0;
	private LayoutInflater Inflater = null;
	/**
	 * Index 0 (white) colours the titles of selected rows and index 1 (main_color) colours all
	 * others; the constructor fills both.
	 */
	private int[] textColor = new int[2];
	/**
	 * Holds one entry per inflated row, not per bind. The references are weak, so this list alone
	 * does not keep a row the list has dropped.
	 */
	private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();
	
	public ConfigMenuAdapter(Context _context, int _layoutId, ArrayList<ConfigMenuView.ConfigMenuData> _myDataArr) {
		super(_context, _layoutId, _myDataArr);
		
		context = _context;
		layoutId = _layoutId;
		Inflater = (LayoutInflater) context.getSystemService
				(Context.LAYOUT_INFLATER_SERVICE);
		
		textColor[0] = Color.WHITE;
		textColor[1] = context.getResources().getColor(R.color.main_color);
	}
	
    /**
     * Each child is looked up with findViewById only on first use and then kept, so rebinding a
     * reused row costs no lookups.
     */
    public class ViewWrapper{
    	
    	View base ;
    	ImageView icon = null;
        TextView title = null;
        ImageView choice = null;

        ViewWrapper(View base) {
            this.base = base;
        }

        ImageView getIcon() {
            if(icon == null) {
            	icon = (ImageView) base.findViewById(R.id.menu_icon);
            }
            return(icon);
        }

        TextView getTitle() {
            if(title == null) {
            	title = (TextView) base.findViewById(R.id.menu_title);
            }
            return(title);
        }
        
        ImageView getChoice() {
            if(choice == null) {
            	choice = (ImageView) base.findViewById(R.id.menu_arrow);
            }
            return(choice);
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
			// A reused row keeps the wrapper tagged on it when it was inflated.
			wrapper=(ViewWrapper)convertView.getTag();
		}
		
		// Every property is set in both branches, because a reused row still carries the look of
		// the item it showed before. Selected rows get the config_content_bg background,
		// icon_selected, a white title and a visible arrow; other rows get a transparent
		// background, icon, a main_color title and a GONE arrow.
		wrapper.getTitle().setText(getItem(position).title);
		wrapper.base.setBackgroundColor(getItem(position).selected ? 
				context.getResources().getColor(R.color.config_content_bg) : Color.TRANSPARENT);
		wrapper.getIcon().setImageResource(getItem(position).selected ?
				getItem(position).icon_selected : getItem(position).icon);
		wrapper.getTitle().setTextColor(getItem(position).selected ? 
				textColor[0] : textColor[1]);
		wrapper.getChoice().setVisibility(getItem(position).selected ?
				View.VISIBLE : View.GONE);
		
		return convertView;
	}
	
	public void destroy() {
		Iterator<WeakReference<View>> iter = mRecycleList.iterator();
		WeakReference<View> v = null;
		while(iter.hasNext()) {
			v = iter.next();
			// v.get() yields null once the row has been collected; whatever the reference holds is
			// passed on as is.
			RecycleUtils.recursiveRecycle(v.get());
		}
		
		v = null;
	}
}
