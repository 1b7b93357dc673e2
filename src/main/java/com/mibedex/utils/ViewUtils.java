/*
 * Static helpers used across the app, held in a class with a private constructor. They cover
 * logging behind a global flag, laying views out side by side, and parsing and formatting dates
 * and numbers with fallback values. They also load bitmaps and rotate them by EXIF orientation,
 * locate external storage, copy streams, assets and directories, build sanitized file paths,
 * convert hex and bits, and store a call time. Integer and date parsing go through
 * parseIntFromString or parseLongFromString, so unparseable text there becomes 0 instead of an
 * exception. CopyReadAssets chains getPath, makeDirsAndSetPermissionsFile and copyFile, then shows
 * a CustomDialog offering to open the saved file. Shared state is the log switch, the cached
 * storage path and two static date formats.
 */
package com.mibedex.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.mibedex.db.DBHandler_Manual;
import com.mibedex.reserved.Dialog.CustomDialog;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ViewUtils {
	
	/**
	 * Checked by VLog; when false, every VLog call is silent.
	 */
	static boolean log = true;
	
	
	private ViewUtils(){}
	
	/**
	 * Returns the text after the last '/', or the whole string when there is none, since
	 * lastIndexOf gives -1 and the substring starts at 0; a trailing slash gives an empty string.
	 */
	public static String Getfname(String fullname) {
		return fullname.substring(fullname.lastIndexOf("/") + 1);
	}
	
	/**
	 * Routes to the android Log level named by a one-letter, case-sensitive mode; any other mode,
	 * such as "w" or "ERROR", drops the message. A null mode throws NullPointerException while log
	 * is on.
	 */
	public static void VLog(String tag, String string, String mode) {
		if(log) {
			if(mode.equals("W"))
				Log.w(tag, string);
			else if(mode.equals("I"))
				Log.i(tag, string);
			else if(mode.equals("V"))
				Log.v(tag, string);
			else if(mode.equals("D"))
				Log.d(tag, string);
			else if(mode.equals("E"))
				Log.e(tag, string);
		}
	}
	
	/**
	 * Places each view of viewarr in a row to the right of view, each as wide and tall as view:
	 * with a width of 100, viewarr[0] spans x 100 to 200 and viewarr[1] spans 200 to 300. It reads
	 * view's current size, so view must already be laid out or every child gets zero size.
	 */
	public static void setViewWidths(View view, View[] viewarr) {
		final int viewWidth		= view.getWidth();
		final int viewHeight	= view.getHeight();
		for (int i = 0; i < viewarr.length; i++) {
			View cView = viewarr[i];
			cView.layout((i+1)*viewWidth, 0, (i+2)*viewWidth, viewHeight);
			printView("view["+i+"]", cView);
		}
	}
	
	/**
	 * The body is empty, so the calls from setViewWidths have no effect.
	 */
	public static void printView(String tag, View view) {
	}
	
	/**
	 * Fills the list with itemCount labels numbered from 1, so prefix "Item" with a count of 3
	 * gives Item1, Item2 and Item3; listItems is the row layout resource handed to ArrayAdapter. A
	 * click shows a toast with the position and the label.
	 */
	public static void initListView(Context context, ListView listview, String prefix, int itemCount, int listItems) {
		String[] values = new String[itemCount];
		for (int i = 0; i < values.length; i++) {
			values[i] = prefix + (i+1);
		}
		ArrayAdapter adapter = new ArrayAdapter(context, listItems, values);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Toast.makeText(view.getContext(), "item["+position+"]="+parent.getItemAtPosition(position) , 1000).show();
			}
		});
	}
	
	/**
	 * Both are shared by toDateFormat: the first parses eight-digit year-month-day text and the
	 * second prints it with Korean year, month and day markers.
	 */
	private static SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.KOREAN);
	private static SimpleDateFormat koreanDateFormat = new SimpleDateFormat("yyyy년MM월dd일", Locale.KOREAN);
	// yyyyMMdd 형식의 문자열을 yyyy년MM월dd일 형식으로 변환
	public static String toDateFormat(String string) {
		// Stays empty when parsing fails, so callers get "" instead of an exception.
		String ret = "";
		try {
			Date date = compactDateFormat.parse(string);
			ret = koreanDateFormat.format(date);
			
		} catch (ParseException e) {
			Log.e("","에러발생");
		} catch (Exception e) {
			Log.e("","에러발생");
		}
		return ret;
	}
	
	// apoint 값(1 또는 3)에 따라 반올림한 값을 반환하고, 그 외에는 입력값을 그대로 반환한다
	public static double getRound(double aVal, int apoint) {
		// For one place, 1.25 becomes 12.5, rounds to 13 and divides to 1.3. For three places,
		// 1.23456 becomes 12345.6 and rounds to 12346; that is scaled by the float 0.1, rounded
		// again to 1235 and divided in float to 1.235 before widening, so the result carries float
		// precision. Any other apoint returns aVal unchanged.
		double checkdouble = aVal;
		
		// 한 자리수일때
		if(apoint == 1)
			checkdouble = Math.round( aVal * 10) / 10.0;
		// 세 자리수 일때
		else if( apoint == 3 )
			checkdouble = ( Math.round(Math.round( aVal * 10000) * (double) 0.1f) / 1000.0f);
		
		return checkdouble;
	}
	
	/**
	 * Null or empty text gives 0, but any other text that is not a number makes Float.parseFloat
	 * throw NumberFormatException.
	 */
	public static float getFloat(String string){
		return (string !=null && !string.equals("")?Float.parseFloat(string):0);
	}
	
	/**
	 * Null, empty and unparseable text all give 0, since parseIntFromString swallows the parse
	 * error.
	 */
	public static int getInt (String string) {
		return (string !=null && !string.equals("")?parseIntFromString(string):0);
	}
	
	public static Bitmap getBitmap(String agfullName, Context context){
		Uri uri = Uri.parse(agfullName);
		Bitmap bitmap 						= null;
		BitmapFactory.Options options 		= new BitmapFactory.Options();
		// A 16 KB scratch buffer is used for decoding, and inSampleSize 2 halves each dimension,
		// so a 4000x3000 image decodes as 2000x1500.
		options.inTempStorage 				= new byte[16*1024];
		options.inSampleSize 				= 2;
		ContentResolver contentResolver 	= context.getContentResolver();
		try {
			// EXIF is read from uri.getPath() as a file path while the pixels go through the
			// ContentResolver, so the URI's path must name a readable file on disk; otherwise this
			// throws and null is returned.
			ExifInterface exif 	= new ExifInterface(uri.getPath());							// Exif 정보 얻기
			String orientation 	= exif.getAttribute(ExifInterface.TAG_ORIENTATION);
			InputStream in 		= contentResolver.openInputStream(uri);
			bitmap 				= BitmapFactory.decodeStream(in, null, options);
			in.close();
			if(bitmap != null){
				// A missing orientation tag makes getDegree throw on null; the catch logs it, and
				// the bitmap already decoded is returned without rotation.
				float degree = getDegree(orientation); 					// Exif정보를 통해 회전각을 구한다
				if(degree != 0){
					bitmap = createRotatedBitmap(bitmap, degree);   	// 회전시킬 필요가 있으면 비트맵을 회전
				}
			}
		} catch (FileNotFoundException e) {
			Log.e("","에러발생");
		} catch (IOException e) {
			Log.e("","에러발생");
		} catch (Exception e) {
			Log.e("","에러발생");
		}
		// Null when the image cannot be opened or decoded.
		return bitmap;
	}
	
	/**
	 * Maps EXIF orientation codes to rotation degrees: "6" gives 90, "3" gives 180, "8" gives 270,
	 * and every other code gives 0, mirrored codes included. A null argument throws
	 * NullPointerException.
	 */
	public static float getDegree(String orientation){
		return (orientation.equals("6")? 90:orientation.equals("3")? 180: (orientation.equals("8")? 270:0));
	}
	
	/**
	 * Returns null when degree is 0, so callers such as getBitmap test the angle first. Otherwise
	 * createBitmap returns a new filtered bitmap sized to the rotated bounds, so a 90 degree turn
	 * swaps width and height; bm is left as it is.
	 */
	public static Bitmap createRotatedBitmap( Bitmap bm, float degree) {
		Bitmap bitmap = null;
		if(degree!=0){
			Matrix matrix = new Matrix();
			matrix.preRotate(degree);
			bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true); 
		}
		return bitmap;
	}
	
	/**
	 * Joins date then time and parses them with "dd-MM-yyyy HH:mm" in the default time zone.
	 * Returns whole seconds since the epoch as an int, or 0 when they do not parse. If either
	 * input is null, returns the current time in seconds.
	 */
	public static int getTimeStamp(String aTime, String aDate) {
		int retTimeStamp = 0;
		
		if( aTime != null && aDate != null ) {
			String sTimeStamp = aDate + " " + aTime;
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.KOREAN);
			
			Date parsedDate = null;
			try {
				parsedDate = sdf.parse(sTimeStamp);
			} catch (ParseException e) {
				Log.e("","에러발생");
			} catch (Exception e) {
				Log.e("","에러발생");
			}
			
			if (parsedDate != null) {
				// Dividing by 1000 drops the milliseconds before the narrowing cast.
				retTimeStamp		= (int) (parsedDate.getTime()/1000);
			}
			
		} else {
			retTimeStamp = (int) ( System.currentTimeMillis() / 1000 );
		}		
		
		return retTimeStamp;
	}

	/**
	 * Treats agdate as seconds since the epoch and formats it in the default time zone; null or
	 * non-numeric text parses as 0 and so prints the epoch instant.
	 */
	public static String getDates(String agdate) {
		Date date = (new Date(parseLongFromString(agdate)*1000L));
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
	
	/**
	 * Same conversion as getDates, without seconds.
	 */
	public static String getDate(String agdate) {
		Date date = (new Date(parseLongFromString(agdate)*1000L));
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}
	
	/**
	 * Same conversion as getDates, date only.
	 */
	public static String getDate_DT(String agdate) {
		Date date = (new Date(parseLongFromString(agdate)*1000L));
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
	
	/**
	 * Returns {year, month, day}. For null or the literal text "null" it uses today with
	 * Calendar's zero-based month, while a "yyyy-MM-dd" string keeps the month as written, so the
	 * two branches differ by one in the month. Non-numeric parts become 0, and fewer than three
	 * dash-separated parts throw ArrayIndexOutOfBoundsException.
	 */
	public static Integer[] getTempDate1(String date){
		Integer tempDte[] = new Integer[3];
		if(date==null||date.equals("null")){
			Calendar cal 	= Calendar.getInstance();
			tempDte[0] 		= cal.get(Calendar.YEAR); 
			tempDte[1] 		= cal.get(Calendar.MONTH); 
			tempDte[2] 		= cal.get(Calendar.DAY_OF_MONTH); 
		} else {
			String temp[] 	= date.split("-");
			tempDte[0] 		= parseIntFromString(temp[0]);
			tempDte[1]		= parseIntFromString(temp[1]);
			tempDte[2]		= parseIntFromString(temp[2]);
		}
		return tempDte;
	}
	
	/**
	 * Like getTempDate1, but it subtracts one from a parsed month, so both branches return
	 * Calendar's zero-based month.
	 */
	public static Integer[] getTempDate(String date){
		Integer tempDte[] = new Integer[3];
		if(date==null||date.equals("null")){
			Calendar cal 	= Calendar.getInstance();
			tempDte[0] 		= cal.get(Calendar.YEAR); 
			tempDte[1] 		= cal.get(Calendar.MONTH); 
			tempDte[2] 		= cal.get(Calendar.DAY_OF_MONTH); 
		} else {
			String temp[] 	= date.split("-");
			tempDte[0] 		= parseIntFromString(temp[0]);
			tempDte[1]		= parseIntFromString(temp[1])-1;
			tempDte[2]		= parseIntFromString(temp[2]);
		}
		return tempDte;
	}
	
	/**
	 * Picks the largest unit the value reaches, in steps of 1024, with at most two decimals. 1536
	 * gives "1.5 KB" and 1048576 gives "1 MB", while 500.7 gives "500 bytes" because the bytes
	 * branch truncates to int.
	 */
	public static String formatSize2(double data) {
		String size = null;
		DecimalFormat formatter = new DecimalFormat("#.##");
		if (data >= 1024*1024*1024){
			size = formatter.format(data/(1024*1024*1024)) + " GB";
			// upto gb
		} else if (data >= 1024*1024) {
			// upto mb
			size = formatter.format(data/(1024*1024)) + " MB";
		} else if (data >= 1024) {
			// upto kb
			size = formatter.format(data / 1024) + " KB";
		} else {
			// bytes
			size = (int)data + " bytes";
		}
		return size;
	}
		
	/**
	 * Copies the asset filename into getPath(ctx) plus folder, then offers a dialog to open it as
	 * an Excel file. folder is joined directly both to the storage root and to filename, so it
	 * needs leading and trailing separators.
	 */
	public static void CopyReadAssets(final Context ctx, final String folder, final String filename ) {
		AssetManager assetManager 	= ctx.getAssets();
		if(filename==null) return;
		File folders = new File(getPath(ctx) + folder);
		folders.setExecutable(false, true);
		folders.setReadable(true);
		folders.setWritable(false, true);
		folders.mkdirs();
		InputStream in 				= null;
		OutputStream out 			= null;
		// The two-argument makeDirsAndSetPermissionsFile strips dots and some characters from the
		// base name, and for a name without an extension it creates a directory at that path.
		File file = makeDirsAndSetPermissionsFile(getPath(ctx) + folder, filename );
		if (file != null) {
			file.setExecutable(false, true);
			file.setReadable(true);
			file.setWritable(false, true);
		}
		try {
			in = assetManager.open(filename);
			Log.w("file.getName()", file.getName()+"");
			Log.w("file.getName()", file.getPath() +"");
			out = new FileOutputStream(file);
			if(in!=null)
				copyFile(in, out);
		} catch (FileNotFoundException e) {
			Log.e("tag", "에러발생" + e);
		} catch (IOException e) {
			Log.e("tag", "에러발생" + e);
		} catch (Exception e) {
			Log.e("tag", "에러발생" + e);
		} finally {
			// The nested finally makes sure out is flushed and closed even if closing in throws
			// something other than IOException.
			try {
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						Log.e("", "에러발생" + e);
					}
				}
			} finally {
				if (out != null) {
					try {
						out.flush();
						out.close();
					} catch (IOException e) {
						Log.e("", "에러발생");
					}
				}
			}
		}
		
		CustomDialog dialog = new CustomDialog(ctx, new CustomDialog.resultCallback() {
			
			@Override
			public void callbackBtnOther() {
				
			}
			
			@Override
			public void callbackBtnOK() {
				Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.parse("file://"+getPath(ctx) + folder + filename ), "application/vnd.ms-excel");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ctx.startActivity(intent);
			}
			
			@Override
			public void callbackBtnFail() {
			}
		});
		dialog.setCancelable(true);
		dialog.setContent("확인", getPath(ctx) + folder + filename + " 이 저장되었습니다. 엑셀양식을 열어보시겠습니까?");
		dialog.setBtnText("예", "", "아니오");
		dialog.showDialog();
	}
	
	/**
	 * Copies until end of stream in 2048-byte chunks and logs each chunk size; neither stream is
	 * closed here, which the caller's finally handles.
	 */
	private static void copyFile(InputStream in, OutputStream out) throws IOException {
	    byte[] buffer = new byte[2048];
	    int readLimit 		= 0;
	    Log.w("copyFile", " " + in);
    	
	    while((readLimit = in.read(buffer)) != -1) {
	      Log.w("", "" + readLimit);
	      out.write(buffer, 0, readLimit);
	    }
	  
	}
	
	/**
	 * Prefers a volume found by getMicroSDCardDirectory_old, which runs df a second time when the
	 * first call finds one. Otherwise it falls back to primary external storage or to the literal
	 * "unmounted".
	 */
	public static String getPath_old() {
		return (getMicroSDCardDirectory_old() == null
				? (Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED ) ?
			                Environment.getExternalStorageDirectory().getAbsolutePath() : "unmounted") 
			     : getMicroSDCardDirectory_old());
	}
	
	/**
	 * Cache for getPath, filled on the first call and not reset anywhere in this class, so the
	 * mount state at that first call, including the "unmounted" fallback, is returned on later
	 * calls.
	 */
	public static String sViewUtillsPath = null;
	
	/**
	 * The context argument is not read.
	 */
	public static String getPath(Context context) {
		if( sViewUtillsPath == null ) {
			sViewUtillsPath = Environment.getExternalStorageState().equals( Environment.MEDIA_MOUNTED ) ? 
					Environment.getExternalStorageDirectory().getAbsolutePath() : "unmounted";
		}		
		
		return sViewUtillsPath;
	}
	
	/**
	 * Runs the df command and scans its output. A line qualifies when it has at least four
	 * whitespace-separated columns, its second column contains "G", and its first column passes
	 * isAvailableFileSystem. The first qualifying line wins; the result is null if there is none
	 * or on error.
	 */
	public static String getMicroSDCardDirectory_old() {
		String dir = null; 
		BufferedReader br = null;
		InputStreamReader inreader = null; 
		Process process = null;
		parseIntFromString(Build.VERSION.SDK);
		try {
			process = Runtime.getRuntime().exec("df");
			inreader = new InputStreamReader(process.getInputStream());
			br = new BufferedReader(inreader);
			
			String line = null;
			// Start of a 100 ms budget: once no more output is ready and the budget is spent, the
			// scan stops even without a match.
			long prevTime = System.currentTimeMillis();
			
			while ((line = br.readLine()) != null) {
				final String[] arrline = line.split("[ \t]+");
				// 4개 이상의 항목이 있고 용량이 G 단위인 라인만 확인
				if ( arrline.length < 4 || !arrline[1].toUpperCase().contains("G") )
					continue;
				if(isAvailableFileSystem(arrline[0])) {
					dir = arrline[0];
					//반복문을 종료한다
					break;
				}
				if(!br.ready() && ((System.currentTimeMillis() - prevTime) > 100 ) )
					break;
			}
		} catch (IOException e) {
			Log.e("","에러발생");				
		} catch (Exception e) {
			Log.e("","에러발생");
		} finally {
        	// Each close is guarded on its own, so a failure closing one resource does not skip
        	// the others, and the process is destroyed last.
        	if(inreader != null)
                try {
                	inreader.close();
                } catch(IOException e) {
        			Log.e("","에러발생");
                } catch(Exception e) {
        			Log.e("","에러발생");
                }
        	if(br != null)
        		try {
					br.close();
                } catch(IOException e) {
        			Log.e("","에러발생");
                } catch(Exception e) {
        			Log.e("","에러발생");
                }
        	if(process != null)
        		process.destroy();
        }
		return dir;
	}
	
	/**
	 * Rejects a path that contains any filter fragment anywhere as a plain substring, so
	 * "/mnt/data2" is rejected through "/data". It also rejects the exact primary external storage
	 * path.
	 */
	private static boolean isAvailableFileSystem(String arrline) {
		String filters = "/dev|/mnt/asec|/storage/emulated|/mnt/secure|/mnt/obb|/system|/data|/cache|/efs";
		String[] aFilters = filters.split("[|]");
		for(String filt:aFilters) {
			if (arrline.contains(filt))
				return false;
		}
		return !Environment.getExternalStorageDirectory().getAbsolutePath().equals(arrline);
	}

	/**
	 * Recursively mirrors sourceDir into destinationDir; null arguments return at once. mkdir
	 * creates only the last level, so destinationDir's parent must exist. Errors while copying a
	 * file are logged and the walk goes on; only a failing close in the finally propagates as
	 * IOException.
	 */
	public static void copyDirectory(File sourceDir, File destinationDir) throws IOException { 
		if(sourceDir == null || destinationDir == null)
			return;
		if (sourceDir.isDirectory()) {
			if (!destinationDir.exists()) {
				destinationDir.mkdir();
			}
			// If the directory cannot be listed, list() returns null and the loop throws
			// NullPointerException.
			String[] children = sourceDir.list();
			for (int i = 0; i < children.length; i++) {
				// Children keep their names on both sides, dots and all.
				File targetDir 		= new File(sourceDir, children[i]);
				File destinationDir1 = new File(destinationDir, children[i]);
				copyDirectory( targetDir, destinationDir1 );
			}
		} else {
			InputStream in = null;
			OutputStream out = null;
			try {
				in = new FileInputStream(sourceDir);
				out = new FileOutputStream(destinationDir);
				byte[] buf = new byte[1024];
				int len;
				// Stops on a zero-length read as well as at end of stream.
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len); // Copy the bits from input stream to output stream
				}
				in.close();
			} catch (IOException e) {
				Log.e("","에러발생");
			} catch (NullPointerException e){
				Log.e("","에러발생");
			}catch (Exception e) {
				Log.e("","에러발생");
			} finally {
				if(in!=null)
					in.close();
				if(out != null)
					out.close();
			}
		}
	} 

	/**
	 * Maps the compass codes E, S, W and N and the pairs ES, SW, NW and NE to Korean direction
	 * words. Any other code, "SE" included, returns the default text, and null throws.
	 */
	public static String AzENtoHAN(String type) {
		String ret ="없음";
		if (type.equals("E")) {
			ret = "동";
		} else if (type.equals("S")) {
			ret = "남";
		} else if (type.equals("W")) {
			ret = "서";
		} else if (type.equals("N")) {
			ret = "북";
		} else if (type.equals("ES")) {
			ret = "남동";
		} else if (type.equals("SW")) {
			ret = "남서";
		} else if (type.equals("NW")) {
			ret = "북서";
		} else if (type.equals("NE")) {
			ret = "북동";
		}
		return ret;
	}
	
	/**
	 * str itself must not be null; empty or non-numeric text gives 0.
	 */
	public static int getEditableInt(Editable str) {
		return (str.toString() !=null && !str.toString().equals("")?parseIntFromString(str.toString()):0);
	}
	
	/**
	 * Empty text gives 0, but non-numeric text throws NumberFormatException.
	 */
	public static float getEditableFloat(Editable str) {
		return (str.toString() !=null && !str.toString().equals("")?Float.parseFloat(str.toString()):0);
	}
	
	/**
	 * Matches by substring on each entry's full path, so any entry whose name or folder contains
	 * "sheet" is included, in zip order. The streams read from zipfile, which must stay open until
	 * they are consumed; the caller closes them.
	 */
	public static ArrayList<InputStream> getSheetsXML(ZipFile zipfile) throws IOException {
		final Enumeration<? extends ZipEntry> zipEntries = zipfile.entries();
		ArrayList<InputStream> list = new ArrayList<InputStream>();
		while (zipEntries.hasMoreElements()) {
			ZipEntry files = zipEntries.nextElement();
			if (files.getName().contains("sheet")) {
				Log.w("zipEntry", files + "");
				list.add(zipfile.getInputStream(files));
			}
		}
		return list;
	}
	
	/**
	 * Reads the whole stream into memory and decodes it with the platform default charset; copy
	 * closes the stream. A null stream gives null.
	 */
	public static String asString(final InputStream is) throws IOException {
        if (is == null) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        copy(is, bos, true);
        return bos.toString();
    }
	
	/**
	 * Overload that uses a fresh 8 KB buffer.
	 */
	public static long copy(final InputStream in, final OutputStream out, final boolean close) throws IOException {
        return copy(in, out, close, new byte[DEFAULT_BUFFER_SIZE]);
    }
	
	private static final int DEFAULT_BUFFER_SIZE = 8 * 1024;
	/**
	 * Returns the total number of bytes copied. A null stream returns 0 without reading or closing
	 * anything. On success in is closed, and out is closed when close is true or only flushed
	 * otherwise; out is then set to null so the close after the try is skipped. On failure in is
	 * closed, out is closed only when close is true, and the error is rethrown.
	 */
	public static long copy(final InputStream in, OutputStream out, final boolean close, byte[] buffer)
            throws IOException {
		long byteCount = 0;
		if (in == null) return 0;
		if (out == null ) return 0;
		
		int count = 0;
		try {
			while ((count = in.read(buffer)) != -1) {
	            if (count > 0) {
	            	byteCount = byteCount + count;
	            	if (out != null) {
	    				out.write(buffer, 0, count);
	    			}
			      
	            }
	            
			}
			if (out != null) {
				if (close) {
		    		out.close();
		        } else {
		             out.flush();
		        }
				out = null;
			}
			in.close();
		} catch (Throwable e) {
			if (in != null ) {
	        	try {
	                in.close();
	            } catch (Throwable e1) {
	    			LogPrint.e("","에러발생");
	            }
	        }
			if (close && out != null ) {
	        	try {
	                out.close();
	            } catch (Throwable e1) {
	    			LogPrint.e("","에러발생");
	            }
	        }
			throw e;
		}
		if (close && out != null ) {
        	try {
                out.close();
            } catch (Throwable e1) {
    			LogPrint.e("","에러발생");
            }
        }
		return byteCount;
	}
	
	/**
	 * Today's date as yyyy-MM-dd in the default time zone.
	 */
	@SuppressWarnings("static-access")
	public static String getDate() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",Locale.KOREA);
		
		return sdf.format(date);
	}
	
	/**
	 * Splits a full path into directory prefix, base name and extension, then calls the
	 * three-argument form. The prefix starts with "/", so "/sdcard/a/r.v1.xls" gives prefix
	 * "//sdcard/a/", base "r.v1." and extension ".xls", and the callee strips the dots to "rv1". A
	 * last segment with no dot gives an empty base; one like "a." splits to a single part and
	 * leaves the base null. Both make the callee return null.
	 */
	public static File makeDirsAndSetPermissionsFile(String filename) {
		if(filename == null)
			return null;
		String localstr2 = "/";
		String []localstr3 = filename.split("/");
		if (localstr3 != null && localstr3.length > 1) {
			for (int ai = 0; ai < localstr3.length-1; ai++) {
				localstr2 += (localstr3[ai] + "/");
			}
		}
		
		String last = localstr3[localstr3.length-1];
		String filen = null;
		String extensionfilen = null;
		String []localstr4 = null;
		if(last.contains(".")){
			localstr4 = last.split("\\.");
		}else{
			filen = "";
		}
		if (localstr4 != null && localstr4.length > 1) {
			filen = "";
			// The test inside is true for every index the loop reaches, so each joined part gets a
			// trailing dot.
			for (int ai = 0; ai < localstr4.length-1; ai++) {
				filen += (localstr4[ai] );
				if(ai != localstr4.length-1 ){
					filen += "." ;
				}
			}
			extensionfilen = "." + localstr4[localstr4.length-1];
		}
		if(extensionfilen != null ){
			return makeDirsAndSetPermissionsFile(localstr2,filen,extensionfilen );
		} else {
			return makeDirsAndSetPermissionsFile(localstr2,filen,null );
		}
	}
	
	/**
	 * Uses the same path split as the one-argument makeDirsAndSetPermissionsFile, but a segment
	 * with no dot is kept whole as the base. The base is stripped of '/', '\\', '.' and '&' before
	 * decoding, so "/p/img.v2.png" is read from "//p/imgv2.png". It returns null when the base is
	 * empty or decoding fails, and it creates nothing.
	 */
	public static Bitmap makeBTMsAndSetPermissionsFile(String filename) {
		Bitmap B = null;
		String xt = null;
		if(filename == null)
			return null;
		String localstr2 = "/";
		String []localstr3 = filename.split("/");
		if (localstr3 != null && localstr3.length > 1) {
			for (int ai = 0; ai < localstr3.length-1; ai++) {
				localstr2 += (localstr3[ai] + "/");
			}
		}
		
		String last = localstr3[localstr3.length-1];
		String filen = null;
		if(last.contains(".")){
			localstr3 = last.split("\\.");
		} else {
			localstr3 = null; // no extension: the name is the whole last segment
			filen = last;
		}
		if (localstr3 != null && localstr3.length > 1) {
			filen = "";
			for (int ai = 0; ai < localstr3.length-1; ai++) {
				filen += (localstr3[ai] );
				if(ai != localstr3.length-1 ){
					filen += "." ;
				}
			}
			xt = "." + localstr3[localstr3.length-1];
		}
        
		if(filen != null && !"".equals(filen)) {
			filen = filen.replaceAll("/", "").replaceAll("\\\\", "").replaceAll("\\.", "").replaceAll("&", "");
			B = BitmapFactory.decodeFile(localstr2 + (xt != null ? filen + xt : filen));
			if (B != null)
				return B;
		}
        return null;
    }
	
	/**
	 * Only builds a File for addressPath plus the stripped name; nothing is created on disk.
	 * addressPath needs a trailing separator, and a null or empty filename gives null.
	 */
	public static File makeDirectory(String addressPath, String filename) {
		File result = null;
		String filen = "";
		
		if(addressPath != null && filename != null) {
			if(filename!=null && !"".equals(filename)) {
				filen = filename.replaceAll("/", "").replaceAll("\\\\", "").replaceAll("\\.", "").replaceAll("&", "");
		        
				result = new File( addressPath + filen );
			}
		}
		return result;
	}

	/**
	 * Splits the extension off filename and hands both parts to the three-argument form:
	 * "report.xls" goes as "report." and ".xls". A name with no dot, or one like "a." whose split
	 * leaves one part, goes whole with no extension, so the callee creates it as a directory.
	 */
	public static File makeDirsAndSetPermissionsFile(String addressPath, String filename) {
		File result = null;
		if(addressPath != null && filename != null) {
			Log.i("","addresspath : " + addressPath);
			Log.i("","filename : " + filename);
			
			String extensionfilen = null;
			String filen = "";
			String []localstr4 = null;
			if(filename.contains(".")){
				localstr4 = filename.split("\\.");
			}
			if (localstr4 != null && localstr4.length > 1) {
				for (int ai = 0; ai < localstr4.length-1; ai++) {
					filen += (localstr4[ai] );
					if(ai != localstr4.length-1 ){
						filen += "." ;
					}
				}
				extensionfilen = localstr4[localstr4.length-1];
				if(extensionfilen != null ){
					extensionfilen = "." + extensionfilen; 
				}
			} else {
				filen = filename;
			}
			
			if(extensionfilen != null)
				result = makeDirsAndSetPermissionsFile(addressPath, filen,extensionfilen );
			else 
				result = makeDirsAndSetPermissionsFile(addressPath, filen, null);
		}
        return result;
	}
	
	/**
	 * Strips '/', '\\', '.' and '&' from the base name, appends the extension unchanged and
	 * returns a File at addressPath plus that name, so addressPath must end with a separator. A
	 * null or empty base returns null.
	 */
	public static File makeDirsAndSetPermissionsFile(String addressPath, String filename, String extensionfilen ) {
		File result = null;
		if(addressPath != null && filename != null) {
			Log.i("","addresspath : " + addressPath);
			Log.i("","filename : " + filename);
			Log.i("","fileextensionname : " + extensionfilen);	
			if(filename!=null && !"".equals(filename)) {
				filename = filename.replaceAll("/", "").replaceAll("\\\\", "").replaceAll("\\.", "").replaceAll("&", "");
				if(extensionfilen!=null){
					filename = filename + extensionfilen;
				}
		        Log.i("-----", addressPath + "");
		        Log.i("-----", filename + "");
				result = new File(addressPath + filename);
		        
		        // Clears owner execute and owner write, and sets owner read.
		        result.setExecutable(false, true);
		        result.setReadable(true);
		        result.setWritable(false, true);
				
				// With no extension, the path is treated as a directory and created along with any
				// missing parents.
				if(extensionfilen==null || extensionfilen.equals("") )
					result.mkdirs();
			}
		}
		return result;
	}
	
	public static int parseIntFromString(String str){
		return parseIntFromString(str, 0);
	}
	
	/**
	 * Returns intPotential for null or for text that does not parse, including values outside the
	 * int range. Because the check is strictly below Integer.MAX_VALUE, "2147483647" also yields
	 * the default, while "-5" gives -5.
	 */
	public static int parseIntFromString(String str, int intPotential){
		if (str == null) return intPotential;

		try{
			if(Integer.parseInt(str)< Integer.MAX_VALUE )
				intPotential = Integer.parseInt(str);
		} catch(NumberFormatException e){
		} catch (Exception e) {
			Log.e("","에러발생");
		}
		return intPotential;
	}
	public static long parseLongFromString(String str){
		return parseLongFromString(str, 0);
	}
	/**
	 * Works like the int version under the same rules; the text of Long.MAX_VALUE also yields the
	 * default.
	 */
	public static long parseLongFromString(String str, long intPotential){
		if (str == null) return intPotential;

		try{
			if(Long.parseLong(str)< Long.MAX_VALUE )
				intPotential = Long.parseLong(str);
		} catch(NumberFormatException e){
		} catch (Exception e) {
			Log.e("","에러발생");
		}
		return intPotential;
	}
	
	/**
	 * Renders 0 as empty text; 2.5f gives "2.5" and 3f gives "3.0".
	 */
	public static String getFloat(float agnum){
		String ret ="";
		if (agnum != 0)
			ret = agnum + "";
		return ret;
	}
	
	/**
	 * Renders 0 as empty text; 42 gives "42".
	 */
	public static String getInt(int agnum){
		String ret ="";
		if (agnum != 0)
			ret = agnum + "";
		return ret;
	}
	
	/**
	 * Returns the first two '/'-separated parts, or two empty strings when there are fewer:
	 * "a/b/c" gives {"a","b"}, while "a" and "a/" give {"",""} because split drops trailing empty
	 * parts.
	 */
	public static String[] arrayValue(String avalue) {
		String[] rets = {"", ""};
		if(avalue != null && !avalue.equals("")) {
    		String[] ret = avalue.split("/");
    		if(ret.length > 1) {
    			rets[0] = ret[0];		rets[1] = ret[1];
    		}
    	}
		return rets;
	}
	
	/**
	 * Drops a trailing ".0" from Float.toString, so 3.0f gives "3" and 3.5f stays "3.5". 1.0E10
	 * stays unchanged because its tail is ".0E10".
	 */
	public static String dot0(float f){
		final String S = Float.toString(f);
		if(S.indexOf('.') != -1){
			if(S.substring(S.indexOf('.')).equals(".0"))
				return S.substring(0, S.indexOf('.'));
			else
				return S;
		}else 
			return S;
	} 
	
	/**
	 * Turns off the manualSupport preference with a synchronous commit, then passes aNo to
	 * DBHandler_Manual's setUnView and closes the handler.
	 */
	public static void ManualUnView(Activity aContext, int aNo) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(aContext);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("manualSupport", false);
		editor.commit();
		
		DBHandler_Manual DBDriver = null;
		DBDriver = DBHandler_Manual.open(aContext);
		DBDriver.setUnView(aNo);
		if(DBDriver!=null)
			DBDriver.close();
	}
	
	/**
	 * Packs bit i of the set into bit i of a single byte, so {0, 3} gives 0x09. Indexes 8 to 31
	 * are lost when |= narrows to byte, and because int shifts use only the low five bits, index
	 * 32 sets bit 0 again.
	 */
	public static byte[] fromBitSet(BitSet bits) {
	    byte[] bytes = new byte[1];
	    for (int i=0; i<bits.length(); i++) {
	        if (bits.get(i)) {
	            bytes[0] |= 1<<i;
	        }
	    }
	    return bytes;
	}	
	
	/**
	 * Turns each pair of hex digits into one char, so "4869" gives "Hi". Odd length throws
	 * StringIndexOutOfBoundsException, and non-hex text throws NumberFormatException.
	 */
	public static String hexToASCII(String hexValue)
	{
	    StringBuilder output = new StringBuilder("");
	    for (int i = 0; i < hexValue.length(); i += 2)
	    {
	        String str = hexValue.substring(i, i + 2);
	        output.append((char) Integer.parseInt(str, 16));
	    }
	    return output.toString();
	}
	
    /**
     * Turns each pair of hex digits into one byte, high nibble first, so "0AFF" gives {0x0A, -1}.
     * Odd length throws StringIndexOutOfBoundsException at charAt(i+1).
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                                 + Character.digit(s.charAt(i+1), 16));
        }
        return data;
    }
    /**
     * Upper-case digit table indexed by nibble value.
     */
    final protected static char[] hexArray = "0123456789ABCDEF".toCharArray();
    /**
     * Masking with 0xFF treats each byte as unsigned, so -1 gives "FF" rather than a sign-extended
     * value; the output is twice the input length.
     */
    public static String byteArrayToHexString( byte[] abyteArr ){
    	char[] hexChars = new char[ abyteArr.length * 2 ];
    	int v;
    	for( int i=0; i < abyteArr.length; i++ ) {
    		v = abyteArr[ i ] & 0xFF;
    		hexChars[ i * 2 ] = hexArray[ v >>> 4 ];
    		hexChars[ i * 2 + 1 ] = hexArray[ v & 0x0F ];
    	}
    	return new String( hexChars );
    }
    
    /**
     * Reads big-endian, with b1[0] as the high byte, so {0x12, 0x34} gives 0x1234 (4660) and
     * {0xFF, 0xFE} gives -2. At least two bytes are needed.
     */
    public static short BytesToShort(byte[] b1) {
    	return (short) (((short)b1[0] << 8 &0XFF00) | ((short)b1[1] & 0xFF));
    }
    
    /**
     * Stores the current time in milliseconds, or 0 when asetZero is true, under "calltime" in the
     * private "PREFERENCE" file; commit writes synchronously.
     */
    public static void incalltime(Context context, boolean asetZero) {
    	if(!asetZero)
    		context.getSharedPreferences("PREFERENCE", context.MODE_PRIVATE).edit().putLong("calltime", System.currentTimeMillis()).commit();
    	else
    		context.getSharedPreferences("PREFERENCE", context.MODE_PRIVATE).edit().putLong("calltime", 0).commit();
    }
    
    /**
     * Reads that stored value; 0 means it was cleared or never set.
     */
    public static long getIncallTime(Context context) {
    	return context.getSharedPreferences("PREFERENCE", context.MODE_PRIVATE).getLong("calltime", 0);
    }
}
