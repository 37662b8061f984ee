/*
 * Holds one picture entry: a file path fixed at construction, plus three public flags marking it
 * basic, deleted or selected.
 */
package kpop.teentop.cap.data;

public class PictureData {
	private String path;
	public boolean isBasic;
	public boolean delete;
	public boolean selected;
	
	public PictureData(String _path, boolean _isBasic, boolean _delete, boolean _selected){
		path = _path;
		isBasic = _isBasic;
		delete = _delete;
		selected = _selected;
	}
	
	public String getPath(){
		return path;
	}

}
