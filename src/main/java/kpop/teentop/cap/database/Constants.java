/*
 * Collects the app's shared constants: the database name and version, and the values
 * MessageSelector compares the user's stored gender and age against. It also holds the preference
 * file name and its keys, intent action strings, and resource ID tables for the store list, the
 * default icon and the default backgrounds. The outer class and every nested class have private
 * constructors, so they act only as static namespaces.
 */
package kpop.teentop.cap.database;

import android.provider.BaseColumns;

import kpop.teentop.cap.R;

/*
 * 모든 상수를 한 곳에서 관리하기 위한 공통 클래스
 *  - 각각의 상수는 의미별로 관리되는 내부 클래스를 사용한다.
 */
public final class Constants implements BaseColumns {
	public static int DB_VERSION = 1;
	public static final String DB_NAME = "starLock.db";
	
	/**
	 * MessageSelector compares the stored user age against this with a strict less-than.
	 * STAR_GENDER picks which switch branch of that method runs; with 0, callname indices 0, 1 or
	 * 4 are used.
	 */
	public static final int STAR_AGE = 1992;
	public static final int STAR_GENDER = 0;
	
	// 폴더 생성경로
	public static final String FILE_PATH = "/CAP";

	private Constants() {
	}

	/**
	 * Key names inside the private preference file FILE_NAME. Each value must be read with the
	 * same getter type it was written with, because SharedPreferences throws ClassCastException
	 * otherwise; for example, USER_AGE is read with getString and parsed, while USER_GENDER is
	 * read with getInt.
	 */
	public static final class WL_SharedPreference implements BaseColumns {
		// 공유 설정 파일명
		public static final String FILE_NAME = "WALockKSG";
		public static final String REGISTER_ID = "registerID";
		public static final String USER_NAME = "userName";
		public static final String USER_GENDER = "userGender";
		public static final String USER_AGE = "userAge";
		public static final String USER_ID = "userID";
		/**
		 * PackageReceiver and ScreenReceiver read this to decide whether the lock screen service
		 * and activity run, and ScreenReceiver also writes false here.
		 */
		public static final String LOCKSCREEN_ON = "WaLockOn";
		public static final String RECENT_CONDITION = "recentCond";
		public static final String RECENT_TEMPERATURE = "recentTemp";
		public static final String RECENT_WEATHER_UPDATE = "recentWeatherUpdate"; // 업데이트 날짜
		public static final String DESCRIPTION_COMPLETED = "descriptionComplete"; // 기초 정보 설정완료
		public static final String DEFAULT_HOME_ACTIVITY = "defaultHomeActivityName";
		public static final String DEFAULT_HOME_PACKAGE = "defaultHomePackageName";
		public static final String DEFAULT_HOME_GLOBALPACKAGE = "defaultHomeGlobalPackageName";
		public static final String DEFAULT_HOME_NAME = "defaultHomeAppName";
		public static final String IS_DEFAULT_HOME = "isDefaultHome";
		public static final String RANDOM_IMAGE = "randomImage";
		public static final String LOCATION_XY = "locationXY"; // 좌표 값
		public static final String ICON_PATH = "iconPath"; // 아이콘 파일 경로
		public static final String RECENT_MESSAGE = "recentMessage"; // 최근 전달받은 메시지
		public static final String BACKGROUND_IMAGE = "backgroundImage";
		public static final String WEBVIEW_TEXT_SIZE = "webviewTextSize";
		public static final String LOCATION_NAME = "locationName";
		public static final String LOCATION_CODE = "locationCode"; // 시,도 중심의 지역 코드
		public static final String PUSH_ON = "PushOn"; // 푸쉬 알림
		public static final String BACKGROUND_THEME = "backgroundTheme";
		public static final String BACKGROUND_TYPE = "backgroundType";
		public static final String BACKGROUND_ID = "backgroundID";
		public static final String CLOCK_POSITION = "clockPosition";
		public static final String MESSAGE_ON = "messageOn";
		public static final String PAGE_EFFECT = "pageEffect";
		
		private WL_SharedPreference() {
		}
	}

	/*
	 * 커스텀 필터와 관련된 상수들이 선언된 클래스
	 */
	public static final class CustomFilter implements BaseColumns {
		/**
		 * Intent actions match by exact string equality, so these values must stay identical
		 * wherever they are used to send or filter intents.
		 */
		public static final String STOP_SERVICE = "kpop.teentop.cap.service.ScreenService.stopService";
		public static final String RESTART_RECEIVER = "kpop.teentop.cap.receiver.RestartReceiver.restart";
		public static final String START_CONFIG = "kpop.teentop.cap.ConfigActivity.START_CONFIG";
		public static final String CLEAR_CONFIG = "kpop.teentop.cap.ConfigActivity.CLEAR_CONFIG";

		
		private CustomFilter() {
		}
	}	
	
	public static final class StoreInfo implements BaseColumns {
		// 관련 스토어 타이틀
		public static final int TITLE = R.array.storetitle;
		
		// 관련 스토어 패키지 명
		public static final String[] PACKAGE = {
			"kpop.teentop",
			"kpop.teentop.niel",			
			"kpop.teentop.ricky",
			"kpop.teentop.ljoe",
			"kpop.teentop.changjo",			
			"kpop.teentop.chunji",
			"kpop.teentop.cap",
		};
		
		// 관련 스토어 이미지 ID
		public static final int[] RESOURCE = {
			R.drawable.teentop,
			R.drawable.niel,
			R.drawable.ricky,			
			R.drawable.ljoe,
			R.drawable.changjo,			
			R.drawable.chunji,
			R.drawable.cap,			
		};		

		
		private StoreInfo() {
		}
	}	
	
	public static final class BasicIcon implements BaseColumns {
		
		/**
		 * Only one default icon drawable, so index 0 is the only valid index.
		 */
		public static final int[] RESOURCE = {
			R.drawable.basic_icon,
		};		

		
		private BasicIcon() {
		}
	}
	
	public static final class BasicBackground implements BaseColumns {
		
		/**
		 * Six built-in background drawables, valid at indices 0 to 5.
		 */
		public static final int[] RESOURCE = {
			R.drawable.basic_bg_1,
			R.drawable.basic_bg_2,
			R.drawable.basic_bg_3,			
			R.drawable.basic_bg_4,
			R.drawable.basic_bg_5,			
			R.drawable.basic_bg_6,
		};		

		
		private BasicBackground() {
		}
	}	
}
