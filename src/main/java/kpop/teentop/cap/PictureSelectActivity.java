/*
 * Shows a grid of images the user can choose or delete, for one of two kinds set by the "index"
 * extra: 1 for backgrounds, 2 for icons. A background task builds the list from built-in resources
 * plus the files in a folder, and creates the adapter that the click handlers then read. Taps
 * either toggle a choice, which is saved to shared preferences, or toggle a delete mark, depending
 * on the adapter's deleteMode. The plus button opens a gallery pick with crop that writes to a
 * timestamped file, and onActivityResult adds that file to the grid. Confirm deletes the marked
 * files and then reloads the whole grid.
 */
package kpop.teentop.cap;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import kpop.teentop.cap.adapter.PictureSelectAdapter;
import kpop.teentop.cap.data.PictureData;
import kpop.teentop.cap.database.Constants;
import kpop.teentop.cap.util.DateData;
import kpop.teentop.cap.util.DisplayManager;
import kpop.teentop.cap.util.FileManager;
import kpop.teentop.cap.util.RecycleUtils;

public class PictureSelectActivity extends Activity implements OnClickListener, OnItemClickListener {

	/**
	 * Request code for the gallery pick; onActivityResult acts only on results that carry it.
	 */
	private final static int TAKE_GALLERY = 1;
	private ImageView deleteIV, plusIV;
	private TextView mode, cancel, confirm;
	private GridView gridView;
	private PictureSelectAdapter adapter;
	/**
	 * 1 means backgrounds and 2 means icons; any other value gives an empty grid, and plus and
	 * item taps then do nothing.
	 */
	private int index = 0;
	/**
	 * Set just before the picker is launched so that onActivityResult knows where the cropped
	 * image was written.
	 */
	private String filePath = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.picture_select_activity);
		// A missing "index" extra reads as 0.
		index = getIntent().getExtras().getInt("index");
		init();
	}
	
	private void init() {
		mode = (TextView)findViewById(R.id.mode);
		
		deleteIV = (ImageView)findViewById(R.id.delete);
		deleteIV.setOnClickListener(this);
		plusIV = (ImageView)findViewById(R.id.plus);
		plusIV.setOnClickListener(this);
		
		cancel = (TextView)findViewById(R.id.cancel);
		cancel.setOnClickListener(this);		
		// Cancel and confirm each take half the screen width, so together they fill one row.
		cancel.getLayoutParams().width = DisplayManager.getDisplayWidth(getApplicationContext()) / 2;
		cancel.requestLayout();
		
		confirm = (TextView)findViewById(R.id.confirm);
		confirm.setOnClickListener(this);		
		confirm.getLayoutParams().width = DisplayManager.getDisplayWidth(getApplicationContext()) / 2;
		confirm.requestLayout();
		
		gridView = (GridView)findViewById(R.id.grid);
		gridView.setOnItemClickListener(this);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		
		// The adapter is only assigned inside this task, so the click handlers depend on it having
		// finished loading.
		new getImageTask().execute(index);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.delete:		
			// The current mode is passed in before it is flipped: true when leaving delete mode,
			// which grows the grid and hides the buttons, and false when entering it, which
			// shrinks the grid and shows them.
			gridAnimation(adapter.deleteMode);
			initAdapter();
			adapter.deleteMode = !adapter.deleteMode;
			break;
		case R.id.plus:
			// Pressing plus while in delete mode first leaves that mode and clears the marks
			// before the picker opens.
			if(adapter.deleteMode) {
				gridAnimation(adapter.deleteMode);
				initAdapter();
				adapter.deleteMode = !adapter.deleteMode; 
			}
			
			if(index == 1) {
				// The file is named by the timestamp from DateData, so each pick writes a new file
				// in the backgrounds folder.
				File file = new File(FileManager.getBackgroundPath(), DateData.GETyyyyMMddHHmmss(0));
				filePath = file.getPath();
				Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		        intent.setType("image/*");
		        
		        intent.putExtra("crop", "true");
		        // Setting the aspect ratio to screen width by screen height makes the crop match
		        // the screen.
		        intent.putExtra("aspectX", DisplayManager.getDisplayWidth(getApplicationContext()));
		        intent.putExtra("aspectY", DisplayManager.getDisplayHeight(getApplicationContext()));
		        intent.putExtra("noFaceDetection", true);
		        intent.putExtra("output", Uri.fromFile(file));
		        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		        
		        startActivityForResult(intent, TAKE_GALLERY);
			} else if(index == 2) {
				File file = new File(FileManager.getButtonPath(), DateData.GETyyyyMMddHHmmss(0));
				filePath = file.getPath();
				Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		        intent.setType("image/*");
		        
		        intent.putExtra("crop", "true");
		        intent.putExtra("aspectX", DisplayManager.getDisplayWidth(getApplicationContext()));
		        // Both values are the screen width, so icon crops are square.
		        intent.putExtra("aspectY", DisplayManager.getDisplayWidth(getApplicationContext()));
		        intent.putExtra("noFaceDetection", true);
		        intent.putExtra("output", Uri.fromFile(file));
		        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
		        
		        startActivityForResult(intent, TAKE_GALLERY);
			}
			break;
		case R.id.cancel:
			// Cancel is only visible in delete mode, so this always returns to choice mode with
			// every mark cleared.
			gridAnimation(true);
			initAdapter();
			adapter.deleteMode = !adapter.deleteMode;
			break;
		case R.id.confirm:
			new deleteTask().execute();
			break;
		}
		// Runs after every case. For confirm the delete task is still pending; the label follows
		// once the task has reloaded the grid in choice mode.
		mode.setText(adapter.deleteMode ? getResources().getString(R.string.delete_mode): getResources().getString(R.string.choice_mode));
	}
	
	/**
	 * Clears every delete mark, so each switch of mode starts with nothing marked.
	 */
	private void initAdapter() {		
		int size = adapter.getCount();
		for(int i=0;i<size;i++) {
			adapter.getItem(i).delete = false;
		}
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * isHide true scales the grid from 90% back to full size and hides the buttons, and false
	 * shrinks it to 90%. setFillAfter keeps the final scale, and a delay of 0 animates all cells
	 * at once.
	 */
	private void gridAnimation(boolean isHide) {
		if(isHide) {
			ScaleAnimation scale = new ScaleAnimation(0.9f, 1, 0.9f, 1, 
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			scale.setDuration(100);
			scale.setFillAfter(true);

			LayoutAnimationController ac = new LayoutAnimationController(scale, 0f);
			gridView.setLayoutAnimation(ac);
			gridView.startLayoutAnimation();
			cancel.setVisibility(View.GONE);
			confirm.setVisibility(View.GONE);
		} else {
			ScaleAnimation scale = new ScaleAnimation(1, 0.9f, 1, 0.9f, 
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			scale.setDuration(100);
			scale.setFillAfter(true);
			
			LayoutAnimationController ac = new LayoutAnimationController(scale, 0f);
			gridView.setLayoutAnimation(ac);
			gridView.startLayoutAnimation();
			cancel.setVisibility(View.VISIBLE);
			confirm.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {         	
            // Any non-null result is treated as success, and the image is assumed to be at
            // filePath. New backgrounds are added already chosen, while new icons are added
            // unchosen. Any exception shows the failure toast.
            if (requestCode == TAKE_GALLERY && data != null) {
                if(index == 1) {
                	adapter.add(new PictureData(filePath, false, false, true));     
                	adapter.notifyDataSetChanged();
                } else if(index == 2) {
                	adapter.add(new PictureData(filePath, false, false, false));     
                	adapter.notifyDataSetChanged();
                } 
                
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_added), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        	Toast.makeText(getApplicationContext(), getResources().getString(R.string.image_failed), Toast.LENGTH_SHORT).show();
        }
    }
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
		// Backgrounds allow several choices. Each tap toggles the item and saves it, but if
		// nothing would remain chosen the toggle is undone without saving. For example, tapping
		// the only chosen image reverts it and shows a toast.
		if(index == 1) {
			if(adapter.deleteMode) {
				// Built-in images (isBasic) can never be marked, so the delete task never touches
				// their index-string paths.
				if(adapter.getItem(position).isBasic) {
					Toast.makeText(getApplicationContext(), 
							getResources().getString(R.string.basic_image_deleted), Toast.LENGTH_SHORT).show();
				} else {
					adapter.getItem(position).delete = !adapter.getItem(position).delete;
					adapter.notifyDataSetChanged();
				}
			} else { 
				adapter.getItem(position).selected = !adapter.getItem(position).selected; 
				if(adapter.isAnySelected()) {
					adapter.notifyDataSetChanged();
					
					SharedPreferences pref = getSharedPreferences("WALockKSG", MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					// The key is the item's path, which is "0", "1" and so on for built-in images.
					// The loader treats a missing key as true, so every image starts out chosen.
					editor.putBoolean(adapter.getItem(position).getPath(), adapter.getItem(position).selected);
					editor.apply();
				}
				else {
					Toast.makeText(getApplicationContext(), 
						getResources().getString(R.string.atleast_one_image), Toast.LENGTH_SHORT).show();
					adapter.getItem(position).selected = !adapter.getItem(position).selected;
				}
			}
		} else if(index == 2) { 
			// Icons allow only one choice: the tapped item is chosen, all others are cleared, and
			// its path is stored as "iconPath".
			if(!adapter.deleteMode) {
				int size = adapter.getCount();
				for(int i=0;i<size;i++) {
					if(i == position) {
						adapter.getItem(i).selected = true;
					}
					else {
						adapter.getItem(i).selected = false;
					}
				}
				adapter.notifyDataSetChanged();
				
				SharedPreferences pref = getSharedPreferences("WALockKSG", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("iconPath", adapter.getItem(position).getPath());
				editor.apply();
				return;
			}
			
			if(adapter.getItem(position).isBasic) {
				Toast.makeText(getApplicationContext(), 
						getResources().getString(R.string.basic_image_deleted), Toast.LENGTH_SHORT).show();
			} else {
				adapter.getItem(position).delete = !adapter.getItem(position).delete;
				adapter.notifyDataSetChanged();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
	 	super.onDestroy();
	 	// Walks the view tree to release images, then lets the adapter free its own resources.
	 	RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		if(adapter != null) 
			adapter.destroy();
		System.gc();
	}
	
	private class getImageTask extends AsyncTask<Integer, Void, Void> {
		private ProgressDialog dialog = new ProgressDialog(PictureSelectActivity.this);
		
		protected void onPreExecute() {
			dialog.setMessage(getResources().getString(R.string.loading_image));
			// The dialog cannot be cancelled, so the grid cannot be used before the adapter
			// exists.
			dialog.setCancelable(false);
			dialog.show();
		}
		
		protected Void doInBackground(Integer... index) {
			SharedPreferences pref = getSharedPreferences("WALockKSG", MODE_PRIVATE);
			ArrayList<PictureData> data = new ArrayList<PictureData>();
			try {
				if(index[0] == 1) {
					// Built-in entries use their resource index as the path string and are marked
					// isBasic.
					int length = Constants.BasicBackground.RESOURCE.length;					
					for(int i=0;i<length;i++) {
						data.add(new PictureData(Integer.toString(i), true, false, 
								pref.getBoolean(Integer.toString(i), true)));
					}
				
					// If listFiles returns null, the exception is caught below and the list keeps
					// only the built-in entries loaded so far.
					File[] listFile = FileManager.getBackgroundPath().listFiles();
					length = listFile.length;
					for(int i=0;i<length;i++) {
						String path = listFile[i].getPath();
						
						data.add(new PictureData(path, false, false, 
								pref.getBoolean(path, true)));
					}
				} else if(index[0] == 2) {
					int length = Constants.BasicIcon.RESOURCE.length;
					for(int i=0;i<length;i++) {
						// An icon is chosen when its path equals the stored "iconPath". The
						// default is "0", so built-in icon 0 is chosen when nothing is stored.
						data.add(new PictureData(Integer.toString(i), true, false, 
								Integer.toString(i).equals(pref.getString("iconPath", "0"))));
					}
					
					File[] listFile = FileManager.getButtonPath().listFiles();
					length = listFile.length;
					for(int i=0;i<length;i++) {
						String path = listFile[i].getPath();
						data.add(new PictureData(path, false, false, 
							path.equals(pref.getString("iconPath", "0"))));
					}
				}
			} catch(Exception e) {
				
			}
			// The adapter is built off the UI thread but attached to the grid only in
			// onPostExecute.
			adapter = new PictureSelectAdapter(getApplicationContext(), R.layout.picture_select_grid_item, data, index[0]);
			return null;
		}
		
		protected void onPostExecute(Void result) {
			gridView.setAdapter(adapter);
			// Each load ends in choice mode, which also sets the label after a delete.
			mode.setText(getResources().getString(R.string.choice_mode));
			if(dialog != null)
				dialog.dismiss();
		}
	}

	private class deleteTask extends AsyncTask<Void, Void, ArrayList<PictureData>> {
		private ProgressDialog dialog = new ProgressDialog(PictureSelectActivity.this);
		
		protected void onPreExecute() {
			dialog.setTitle(getResources().getString(R.string.image_deleting));
			dialog.show();
		}
		
		protected ArrayList<PictureData> doInBackground(Void... path) {
			// Reads the delete marks set by onItemClick, removes each marked file from disk, and
			// collects the entries removed.
			int size = adapter.getCount();
			ArrayList<PictureData> dataArr = new ArrayList<PictureData>();
			for(int i=0;i<size;i++) {
				PictureData data = adapter.getItem(i);
				if(data.delete) {
					File file = new File(data.getPath());
					if(file != null) {
						file.delete();
					}
					// A deleted icon that was in use gives way to the default, built-in icon 0.
					if(index == 2 && data.selected)
						getSharedPreferences("WALockKSG", MODE_PRIVATE).edit().remove("iconPath").apply();
					dataArr.add(data);
				}
			}
			return dataArr;
		}
		
		protected void onPostExecute(ArrayList<PictureData> data) {
			// Entries are removed from the adapter here on the UI thread rather than in
			// doInBackground.
			for(PictureData sub: data) {
				adapter.remove(sub);
			}
			
			if(dialog != null)
				dialog.dismiss();
			
			// The old adapter is released and the grid is returned to full size with the buttons
			// hidden; a fresh load then rebuilds the list from disk.
			adapter.destroy();
			gridAnimation(true);
			new getImageTask().execute(index);
		}
	}
	
}
