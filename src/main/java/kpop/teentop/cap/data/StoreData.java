/*
 * Read-only record for one store entry: a link URL, an image URL, a title and an already-loaded
 * Bitmap. The constructor sets all four, and the getters only read them afterwards.
 */
package kpop.teentop.cap.data;

import android.graphics.Bitmap;

public class StoreData {
	private String url;
	private String image_url;
	private String title;
	private Bitmap resource;
	
	public StoreData(String _url, String _image_url, String _title, Bitmap _resource){
		url = _url;
		image_url = _image_url;
		title = _title;
		resource = _resource;
	}
	
	public String getUrl(){
		return url;
	}
	
	public String getImageUrl(){
		return image_url;
	}
	
	public String getTitle(){
		return title;
	}
	
	public Bitmap getResource(){
		return resource;
	}

}
