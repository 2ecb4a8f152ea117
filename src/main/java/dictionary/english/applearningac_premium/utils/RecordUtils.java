/*
 * Formats durations as clock strings and builds file paths for recordings in an lm.dict.record
 * folder. The folder goes under external storage when that directory exists, and under the app's
 * files directory otherwise. The path helpers create the folder when it is missing and return a
 * map with the keys filename and path.
 */
package dictionary.english.applearningac_premium.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

public class RecordUtils
{
	//format time is provided in sec -> h:m:s
	public static String formatSeconds(int secs)
	{
		// Negative input is clamped to zero, which prints 00:00.
		if (secs < 0) {
			secs = 0;
		}
		int hr = secs / 3600;
		int rem = secs % 3600;
		int mn = rem / 60;
		int sec = rem % 60;

		// The separator is a colon on even seconds and a space on odd ones, so a display refreshed
		// each second blinks. For example, 3725 s gives hr 1, mn 2, sec 5 and prints 01 02 05.
		String time_separator = (sec%2 == 0)? ":":" ";

		StringBuffer sb = new StringBuffer();
		// Hours appear only when non-zero, so 125 s prints 02 05, with the odd-second space.
		if (hr > 0)
		{
			sb.append((hr < 10? "0"+hr:hr)).append(time_separator);
		}
		if (mn > 0) {
			sb.append((mn < 10? "0" + mn : mn));
		} else {
			sb.append("00");
		}
		sb.append(time_separator);
		if (sec > 0) {
			sb.append((sec < 10? "0" + sec : sec));
		} else {
			sb.append("00");
		}
		return sb.toString();
	}

	public static String formatMillis(long millis) {
		long secs, mins, hrs;
		// Unlike formatSeconds, hours are always shown and the separator is always a colon. For
		// example, 3725000 ms gives 01:02:05, and hours above 99 print in full.
		secs = (millis / 1000) % 60;
		mins = ((millis / 1000) / 60) % 60;
		hrs = ((millis / 1000) / 60) / 60;
		StringBuilder sb = new StringBuilder();

		if (hrs==0) {
			sb.append("00");
		} else {
			if (hrs<10) {
				sb.append("0"+hrs);
			} else {
				sb.append(String.valueOf(hrs));
			}
		}
		sb.append(":");

		if (mins==0) {
			sb.append("00");
		} else {
			if (mins<10) {
				sb.append("0"+mins);
			} else {
				sb.append(String.valueOf(mins));
			}
		}
		sb.append(":");

		if (secs==0) {
			sb.append("00");
		} else {
			if (secs<10) {
				sb.append("0"+secs);
			} else {
				sb.append(String.valueOf(secs));
			}
		}
		return sb.toString();
	}

	public static HashMap<String, String> createRecordFile(Context mContext) {
		HashMap<String, String> result = new HashMap<String, String>();
		Calendar cal = Calendar.getInstance();
		String displayname="you";
		// The suffix is the millisecond field of the current second, 0 to 999, so the name looks
		// like you_417.
		displayname+="_"+cal.get(Calendar.MILLISECOND);
		result.put("filename",displayname);
		String fileName = displayname+".mp3";
		// No file is created here, only the folder.
		if(Environment.getExternalStorageDirectory().exists()) {
			File sampleDir = new File(Environment.getExternalStorageDirectory()+"/lm.dict.record");
			if(!sampleDir.exists()) {
				sampleDir.mkdir();
			}

			File sampleFile = new File(Environment.getExternalStorageDirectory()+"/lm.dict.record/"+fileName);
			result.put("path",sampleFile.getPath());
			return result;

		} else {
			File sampleDir = new File(mContext.getFilesDir().getAbsolutePath()+"/lm.dict.record");
			if(!sampleDir.exists()) {
				sampleDir.mkdir();
			}
			File sampleFile = new File(mContext.getFilesDir().getAbsolutePath()+"/lm.dict.record/"+fileName);
			result.put("path",sampleFile.getPath());
			return result;
		}
	}

	public static HashMap<String, String> saveRecordFile(Context mContext,File outputTemp,String word) {
		HashMap<String, String> result = new HashMap<String, String>();
		Calendar cal = Calendar.getInstance();
		String displayname=word;
		displayname+="_"+cal.get(Calendar.MILLISECOND);
		result.put("filename",displayname);
		String fileName = displayname+".mp3";
		File outputFile;
		if(Environment.getExternalStorageDirectory().exists()) {
			File sampleDir = new File(Environment.getExternalStorageDirectory()+"/lm.dict.record");
			if(!sampleDir.exists()) {
				sampleDir.mkdir();
			}
			outputFile = new File(Environment.getExternalStorageDirectory()+"/lm.dict.record/"+fileName);

		} else {
			File sampleDir = new File(mContext.getFilesDir().getAbsolutePath()+"/lm.dict.record");
			if(!sampleDir.exists()) {
				sampleDir.mkdir();
			}
			outputFile = new File(mContext.getFilesDir().getAbsolutePath()+"/lm.dict.record/"+fileName);
		}
		// The temporary file is moved by rename, and the map reports the destination path built
		// above.
		outputTemp.renameTo(outputFile);
		result.put("path",outputFile.getPath());
		return result;
	}

}
