/*
 * Shows a three-column grid of store items built from R.array.storetitle and the parallel
 * Constants.StoreInfo arrays. Tapping an item opens its market details page. destroy passes
 * cleanup on to the adapter.
 */
package kpop.teentop.cap.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import java.util.ArrayList;

import kpop.teentop.cap.R;
import kpop.teentop.cap.adapter.StoreAdapter;
import kpop.teentop.cap.data.StoreData;
import kpop.teentop.cap.database.Constants;
import kpop.teentop.cap.util.BitmapManager;
import kpop.teentop.cap.util.DisplayManager;
import kpop.teentop.cap.util.dpToPixel;

public class StoreView extends GridView implements OnItemClickListener{
	private Context context;
	private StoreAdapter adapter;
	
	public StoreView(Context context){
		super(context);
		this.context = context;
		init();
	}
	private void init(){
		int margin = dpToPixel.dpToPx(context.getResources(),10);
		setNumColumns(3);
		setGravity(Gravity.CENTER);
		setHorizontalSpacing(margin);
		setVerticalSpacing(margin*2);
		setVerticalScrollBarEnabled(false);
		setPadding(margin, margin, margin, margin);
		setOnItemClickListener(this);
		// The titles set the item count, so PACKAGE and RESOURCE must have at least as many
		// entries as this array.
		String[] TITLE = this.getResources().getStringArray(R.array.storetitle);
		ArrayList<StoreData> resource = new ArrayList<StoreData>();
		for (int i = 0; i < TITLE.length; i++){
			// Each image is sized from half the display width, and the second StoreData field is
			// left empty for every item.
			resource.add(
				new StoreData(
						Constants.StoreInfo.PACKAGE[i],
						"",
						TITLE[i],
						BitmapManager.resizeBitmap(context,DisplayManager.getDisplayWidth(context)/2 ,Constants.StoreInfo.RESOURCE[i])
				)
			);
		}
		
		adapter = new StoreAdapter(context, R.layout.store_grid_item, resource);
		setAdapter(adapter);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The item's getUrl value is placed after "id=" and so serves as the package id of the
		// market details URI.
		intent.setData(Uri.parse("market://details?id="+adapter.getItem(position).getUrl()));
		context.startActivity(intent);
	}
	public void destroy(){
		if (adapter != null)
			adapter.destroy();
	}
}
