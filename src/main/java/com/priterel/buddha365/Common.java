package com.priterel.buddha365;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Common {
	public static final int MSG_DELAY_REFRESH = 1;
	public static final int MSG_DELAY_INIT = 0;
	
	public static final int MSG_DATE_CLICK = 2;
	
	public static final int MSG_GO_PREVIOUS = 3;
	
	public static final int MSG_GO_NEXT = 4;
	
	public static final int MSG_EXIT = 5;
	

	
	public static final int TYPE_NEW = 1;
	public static final int TYPE_VIEW = 2;
	
	
	
	/**
	 * 데이터베이스 이름
	 */
	public static final String DB_NAME = "buddha.db";
	/**
	 * 데이터베이스 버전
	 */
	public static final int DB_VERSION = 1;

	
	
	/**
	 * 해상도 변환
	 * 
	 * @param iSize
	 *            픽셀 사이즈
	 * @param context
	 *            Context
	 * @return 계산된 해상도 사이즈
	 * */
	public static int getDPSize(int iSize, Context context) {
		// Multiplies by the screen density and adds 0.5 so the int cast rounds to the nearest
		// pixel instead of truncating; for example, 11 at density 1.5 gives 16.5 + 0.5 = 17.
		return (int) (iSize * context.getResources().getDisplayMetrics().density + 0.5f);
	}
	
	/**
	 * 양력을 불력으로 바꾸어서 반환
	 * 
	 * @param strDate
	 *            yyyyMMdd 형태의 문자열
	 * @return 변경된 날짜 형식 문자열
	 */
	public static String toBuddhaDate(String strDate) {
		// Expects at least 8 leading digits in yyyyMMdd form. A shorter string throws
		// StringIndexOutOfBoundsException and non-digits throw NumberFormatException.
		int iYear = Integer.parseInt(strDate.substring(0, 4));
		int iMonth = Integer.parseInt(strDate.substring(4, 6));
		int iDate = Integer.parseInt(strDate.substring(6, 8));
		
		// The Buddhist-era year is the input year plus 544, so 2000 becomes 2544. %d drops leading
		// zeros, so month "03" prints as 3.
		iYear += 544;
		return String.format("불기 %d년 %d월 %d일", iYear, iMonth, iDate);
	}
	
	/**
	 * 문자열에서 시간 반환
	 * 
	 * @param strDateTime
	 *            yyyyMMddHHmm 형태의 문자열
	 * @return 변경된 시간 형식 문자열
	 */
	public static String toTime(String strDateTime) {
		// Hour and minute are characters 8 to 11, so the input must be at least 12 characters
		// long.
		int iHour = Integer.parseInt(strDateTime.substring(8, 10));
		int iMinute = Integer.parseInt(strDateTime.substring(10, 12));
		
		return String.format("%d시 %d분", iHour, iMinute);
	}
	
	/**
	 * 양력을 불력으로 바꾸어서 반환
	 * 
	 * @param strDateTime
	 *            yyyyMMddHHmm 형식의 문자열
	 * @return 변경된 날짜 형식 문자열
	 */
	public static String toBuddhaDateTime(String strDateTime) {
		int iYear = Integer.parseInt(strDateTime.substring(0, 4));
		int iMonth = Integer.parseInt(strDateTime.substring(4, 6));
		int iDate = Integer.parseInt(strDateTime.substring(6, 8));
		int iHour = Integer.parseInt(strDateTime.substring(8, 10));
		int iMinute = Integer.parseInt(strDateTime.substring(10, 12));
		
		iYear += 544;
		return String.format("불기 %d년 %d월 %d일 %d시 %d분", iYear, iMonth, iDate, iHour, iMinute);
	}

	/**
	 * assets의 데이터베이스 파일을 복사해주는 메서드
	 * 
	 * @param context 현재 컨텍스트
	 * @throws IOException
	 */
	public static void copydb(Context context, String strAssetsFile, String strDBFile) throws IOException {
		/**
		 * 기존에 데이터베이스가 없을 경우에만 복사 실행
		 */
		File DBFile = context.getDatabasePath(strDBFile);

		// Copies only when no database file exists yet, so an installed database is never replaced
		// by the bundled asset.
		if (!DBFile.exists()) {
			// The file exists from this point on. If the copy below fails, it is deleted again so
			// that a later call copies anew.
			DBFile.createNewFile();
			try {
				AssetManager am = null;
				am = context.getAssets();

				InputStream is = am.open(strAssetsFile);
				BufferedInputStream bis = new BufferedInputStream(is);
				FileOutputStream fos = new FileOutputStream(DBFile);
				BufferedOutputStream bos = new BufferedOutputStream(fos);

				byte data[] = new byte[1024];
				int i = 0;

				// read returns -1 at end of stream, and the last chunk can be short, so only i
				// bytes are written.
				while ((i = bis.read(data, 0, 1024)) != -1) {
					bos.write(data, 0, i);
				}

				bos.flush();
				fos.close();
				bos.close();

				is.close();
				bis.close();

			} catch (IOException e) {
				// A failed copy leaves no partial file behind, and the caller learns of it.
				e.printStackTrace();
				DBFile.delete();
				throw e;
			}
		}
	}
	
	
	public static void copyDBtoSD(Context context, String strDB) {
		/**
		 * 데이터베이스가 있을 경우에만 외부 저장소로 복사 실행
		 */
		File DBFile = context.getDatabasePath(strDB);

		if (DBFile.exists()) {
			
			try {
				InputStream is = new FileInputStream(DBFile);
				BufferedInputStream bis = new BufferedInputStream(is);
				// Always writes to the same temp.db at the external storage root, replacing any
				// earlier copy.
				FileOutputStream fos = new FileOutputStream(new File(Environment.getExternalStorageDirectory().getPath() + "/temp.db"));
				BufferedOutputStream bos = new BufferedOutputStream(fos);

				byte data[] = new byte[1024];
				int i = 0;

				while ((i = bis.read(data, 0, 1024)) != -1) {
					bos.write(data, 0, i);
				}

				bos.flush();
				fos.close();
				bos.close();

				is.close();
				bis.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
	/**
	 * 소리
	 */
	public static final int SOUND_NAMU1 = 0x01;
	public static final int SOUND_NAMU2 = 0x02;
	public static final int SOUND_NAMU3 = 0x03;
	public static final int SOUND_NAMU4 = 0x04;
	public static final int SOUND_NAMU5 = 0x05;
	public static final int SOUND_NAMU6 = 0x06;
	public static final int SOUND_NAMU7 = 0x07;
	public static final int SOUND_NAMU8 = 0x08;
	public static final int SOUND_NAMU9 = 0x09;
	public static final int SOUND_TICK = 0x0a; // 탁탁
	public static final int SOUND_CUT_PAPER = 0x0b;
	public static final int SOUND_ARROW = 0x0c;
	public static final int SOUND_MOKTAK = 0x0d;
}
