/*
 * Returns folders named CAP, CAP/bg and CAP/button under external storage, creating any that are
 * absent on each call, and recursively deletes a file or folder tree.
 */
package kpop.teentop.cap.util;

import android.os.Environment;

import java.io.File;

public class FileManager {

	public static File getWALOCKpath(){
		File homePath = Environment.getExternalStorageDirectory();
		File walockPath = new File(homePath + "/CAP");
		if(!walockPath.isDirectory())
			walockPath.mkdir();
		return walockPath;
	}
	
	public static File getBackgroundPath(){
		File bgPath = new File(FileManager.getWALOCKpath()+"/bg");
		if(!bgPath.isDirectory())
			bgPath.mkdir();
		return bgPath;
	}
	
	public static File getButtonPath(){
		File btPath = new File(FileManager.getWALOCKpath()+"/button");
		if(!btPath.isDirectory())
			btPath.mkdir();
		return btPath;
	}

	public static void deleteDirectory(File fileOrDirectory) {
		if (fileOrDirectory != null) {
			// Children go first because File.delete does not remove a directory that still holds
			// entries.
			if (fileOrDirectory.isDirectory()) {
				File[] children = fileOrDirectory.listFiles();
				for (File mFile : children) {
					deleteDirectory(mFile);
				}
			}
			fileOrDirectory.delete();
		}
	}

}
