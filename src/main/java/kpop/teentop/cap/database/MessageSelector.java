/*
 * Picks a greeting message for the current hour. The hour chooses a string-array resource and a
 * random entry is taken from it. If that entry contains %s, it is filled with the user's stored
 * name plus a form of address chosen from the stored gender and age. An empty entry is replaced by
 * a fixed fallback string.
 */
package kpop.teentop.cap.database;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Random;

import kpop.teentop.cap.R;
import kpop.teentop.cap.util.DateData;

public class MessageSelector {

	public static String get(Context c) {		
		// Hours 2 through 5 share one array. Any hour outside 0 to 23 leaves array null, which
		// falls back to a fixed string below.
		int hour = DateData.getHour();
		String[] array = null;
		switch (hour) {
		case 0:
			array = c.getResources().getStringArray(R.array.zero);
			break;
		case 1:
			array = c.getResources().getStringArray(R.array.one);
			break;			
		case 2:
		case 3:
		case 4:
		case 5:
			array = c.getResources().getStringArray(R.array.two);
			break;
		case 6:
			array = c.getResources().getStringArray(R.array.six);
			break;
		case 7:
			array = c.getResources().getStringArray(R.array.seven);
			break;
		case 8:
			array = c.getResources().getStringArray(R.array.eight);
			break;
		case 9:
			array = c.getResources().getStringArray(R.array.nine);
			break;
		case 10:
			array = c.getResources().getStringArray(R.array.ten);
			break;
		case 11:
			array = c.getResources().getStringArray(R.array.eleven);
			break;
		case 12:
			array = c.getResources().getStringArray(R.array.tewelve);
			break;
		case 13:
			array = c.getResources().getStringArray(R.array.thirteen);
			break;
		case 14:
			array = c.getResources().getStringArray(R.array.fourteen);
			break;
		case 15:
			array = c.getResources().getStringArray(R.array.fifteen);
			break;
		case 16:
			array = c.getResources().getStringArray(R.array.sixteen);
			break;
		case 17:
			array = c.getResources().getStringArray(R.array.seventeen);
			break;
		case 18:
			array = c.getResources().getStringArray(R.array.eighteen);
			break;
		case 19:
			array = c.getResources().getStringArray(R.array.nineteen);
			break;
		case 20:
			array = c.getResources().getStringArray(R.array.tewenty);
			break;
		case 21:
			array = c.getResources().getStringArray(R.array.tewentyone);
			break;
		case 22:
			array = c.getResources().getStringArray(R.array.tewentytwo);
			break;
		case 23:
			array = c.getResources().getStringArray(R.array.tewentythree);
			break;
		}
		
		String message;
		if(array == null){
			message="+ㅁ+";
		}else{
			// nextInt(length) yields 0 to length-1. An empty resource array would make nextInt
			// throw IllegalArgumentException.
			message = array[new Random().nextInt(array.length)];
		}
		
		if (message.contains("%s")) {
			SharedPreferences pref = c.getSharedPreferences(Constants.WL_SharedPreference.FILE_NAME, Context.MODE_PRIVATE);
			String name = pref.getString(Constants.WL_SharedPreference.USER_NAME, "");
			// Age is stored as a string and parsed here, defaulting to 0 when absent, and a
			// non-numeric stored value throws NumberFormatException. Gender defaults to 1 when
			// unset.
			int age = Integer.parseInt(pref.getString(Constants.WL_SharedPreference.USER_AGE, "0"));
			int gender = pref.getInt(Constants.WL_SharedPreference.USER_GENDER, 1);
			String callname = "";
			
			switch (Constants.STAR_GENDER) {
			case 0:
				// Example: gender 1 with stored age 1990 passes 1990 < 1992 and gets callname[0],
				// and gender 0 with 1990 gets callname[1]. An age of 1992 or more, or any other
				// gender value, gets callname[4].
				if (gender == 1 && age < Constants.STAR_AGE){
					callname = c.getResources().getStringArray(R.array.callname)[0];
				}else if (gender == 0 && age < Constants.STAR_AGE){
					callname = c.getResources().getStringArray(R.array.callname)[1];
				}else{
					callname = c.getResources().getStringArray(R.array.callname)[4];
				}
				break;
				
			case 1:
				if (gender == 1 && age < Constants.STAR_AGE){
					callname = c.getResources().getStringArray(R.array.callname)[2];
				}else if (gender == 0 && age < Constants.STAR_AGE){
					callname = c.getResources().getStringArray(R.array.callname)[3];
				}else{
					callname = c.getResources().getStringArray(R.array.callname)[4];
				}
				break;				
			}
			// Only one argument is supplied, so an entry with two %s specifiers would throw
			// MissingFormatArgumentException. The name and callname are joined with no separator.
			message = String.format(message, name+callname);
		}else if(message.equals("")){
			message = "..!";
		}
		
		return message;
	}
	
}
