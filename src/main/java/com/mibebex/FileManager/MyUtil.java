/*
 * Static helpers for the file list. getMIMEType classifies a file by extension, getFileType turns
 * its short form into the integer codes below, and getDefaultIconBitmap maps those codes to icons.
 * Other methods format byte counts, read free and total space of the SD and internal volumes, sum
 * a directory tree, decode a downscaled bitmap and convert a binary permission string to octal.
 * getUri and delMediaDB look up or delete MediaStore rows for files under /sdcard/ or
 * /mnt/sdcard/, choosing the table from getMIMEType's showall form. Only constants are held, with
 * no mutable state.
 */
package com.mibebex.FileManager;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Contain some utilities.
 *
 */
public class MyUtil
{
	public static final String TAG = "MyUtil";
	/**
	 * File type codes returned by getFileType and switched on by getDefaultIconBitmap.
	 */
	public static final int DIRECTORY = 1;
	public static final int VIDEO = 2;
	public static final int AUDIO = 3;
	public static final int IMAGE = 4;
	public static final int APK = 5;
	public static final int ZIP = 6;
	public static final int TXT = 7;
	public static final int UNKNOW = 8;
	
	public static final int DEFAULT_THEME_MODE = 1;
	public static final int TRANSPARENT_THEME_MODE = 2;
	public static final int FANTASY_THEME_MODE = 3;
	public static final int BULE_THEME_MODE = 4;	
	public static final int SKY_THEME_MODE = 5;
	
    public static String getMIMEType(File f, boolean showall) {
        String type = "";
        String fName = f.getName();
        // The text after the last dot is lower-cased. A name with no dot uses the whole name,
        // because lastIndexOf gives -1 and substring then starts at 0.
        String end = fName.substring(fName.lastIndexOf(".")+1,fName.length()).toLowerCase();
        if (showall) {
	        if (	end.equals("acc") || end.equals("amr") ||
	        		end.equals("aac") || end.equals("m4a") ||
	        		end.equals("mp3") || end.equals("mid") ||
	        		end.equals("xmf") || end.equals("ogg") ||
	        		end.equals("wav") || end.equals("imy") ||
	        		end.equals("wma") || end.equals("midi") ||
	        		end.equals("mid") || end.equals("m4a") ||
	        		end.equals("ape") || end.equals("flac") || 
	        		end.equals("ra"))  {
	            type = "audio";        	
	        }
	        else if (	end.equals("3gp") || end.equals("3gpp") ||
	        			end.equals("mp4") || end.equals("avi") || 
	        			end.equals("rmvb")|| end.equals("mov") || 
	        			end.equals("wmv") || end.equals("flv") ||
	        			end.equals("amv") || end.equals("dmv") ||
	        			end.equals("rm") || end.equals("asf") ||
	        			end.equals("ram") || end.equals("mpg") ||
	        			end.equals("mkv") || end.equals("dvd") || 
	        			end.equals("vcd")) {
	        	type = "video";
	        }
	        else if (	end.equals("jpg") || end.equals("gif") ||
	        			end.equals("png") || end.equals("jpeg") ||
	        			end.equals("bmp") || end.equals("wbmp")) {
	
	            type = "image";
	        }
	        else type = "*";
	
	        type += "/*";
	
	        if (end.equals("pdf")) {
	        	type = "application/pdf";
	        }
	        else if (end.equals("apk")) {
	        	type="application/vnd.android.package-archive";
	        }
	        else if (end.equals("txt")) {
	        	type = "text/plain";
	        }
	        else if (end.equals("doc") || end.equals("docx")) {
	        	type = "application/msword";
	        }
	        else if (end.equals("xls") || end.equals("xlsx")) {
	        	type = "application/vnd.ms-excel";
	        }
	        else if (end.equals("ppt") || end.equals("pptx")) {
	        	type = "application/vnd.ms-powerpoint";
	        }
	        else if (end.equals("chm")) {
	        	type = "application/x-chm";
	        }
        }
        else {
	        // Without showall the result is a short category word used by getFileType. zip and rar
	        // are recognised only in this branch, and unmatched extensions give "".
	        if (	end.equals("acc") || end.equals("amr") ||
		        	end.equals("aac") || end.equals("m4a") ||
		        	end.equals("mp3") || end.equals("mid") ||
		        	end.equals("xmf") || end.equals("ogg") ||
		        	end.equals("wav") || end.equals("imy") ||
		        	end.equals("wma") || end.equals("midi") ||
		        	end.equals("mid") || end.equals("m4a") ||
		        	end.equals("ape") || end.equals("flac") || 
		        	end.equals("ra"))  {
		        type = "audio";        	
	        }
	        else if (	end.equals("3gp") || end.equals("3gpp") ||
	        			end.equals("mp4") || end.equals("avi") || 
	        			end.equals("rmvb")|| end.equals("mov") || 
	        			end.equals("wmv") || end.equals("flv") ||
	        			end.equals("amv") || end.equals("dmv") ||
	        			end.equals("rm") || end.equals("asf") ||
	        			end.equals("ram") || end.equals("mpg") ||
	        			end.equals("mkv") || end.equals("dvd") || 
	        			end.equals("vcd")) {
	        	type = "video";
	        }
	        else if (	end.equals("jpg") || end.equals("gif") ||
	        			end.equals("png") || end.equals("jpeg") ||
	        			end.equals("bmp") || end.equals("wbmp")) {
	
	            type = "image";
	        } else if (end.equals("apk")) {
	        	type="apk";
	        }
	        else if (end.equals("pdf")) {
	        	type = "pdf";
	        }
	        else if (end.equals("apk")) {
	        	type="apk";
	        }        
	        else if (end.equals("txt")) {
	        	type = "text";
	        }
	        else if (end.equals("doc") || end.equals("docx")) {
	        	type = "doc";
	        }
	        else if (end.equals("xls") || end.equals("xlsx")) {
	        	type = "xls";
	        }
	        else if (end.equals("ppt") || end.equals("pptx")) {
	        	type = "ppt";
	        }
	        else if (end.equals("chm")) {
	        	type = "chm";
	        }
        	else if (end.equals("zip") || end.equals("rar")) {
         	type = "zip";
	        }
	    }
        return type;
    }	
    
    public static Bitmap fitSizePic(File f)
	{
		BitmapFactory.Options options=new BitmapFactory.Options();
	  // The sample size is chosen from the file's byte length, not its pixel size. For example, a
	  // 100 KB (102400 byte) file falls in the 50-300 KB band and gets inSampleSize 4.
	  if(f.length()<20480){ //0-20k
	    options.inSampleSize = 1;
	  }else if(f.length()<50*1024){//20-50k
	    options.inSampleSize = 2;//宽高变为原来的1/2
	  }else if(f.length()<300*1024){//50-300k
	    options.inSampleSize = 4;//宽高变为原来的1/4
	  }else if(f.length()<800*1024){//300-800k
	    options.inSampleSize = 6;
	  }else if(f.length()<1024*1024){//800k-1m
	    options.inSampleSize = 8;//宽高变为原来的1/8
	  }else{//1m以上
	    options.inSampleSize = 10;
	  }
	  // decodeFile returns null if the file cannot be decoded as an image.
	  return  BitmapFactory.decodeFile(f.getPath(), options);
	}    
    	
	public static String fileSizeMsg(File f)
	{
		String showMsg="";
		// Directories and missing paths fail isFile and return "".
		if(f.isFile())
		{
			long size=f.length();
			
			if(size>=1024*1024*1024)
			{
				// Truncates to two decimals rather than rounding. index is the position of the
				// dot, "000" pads short fractions, and substring keeps two digits after the dot.
				// For example, 1536 bytes gives 1.5, then "1.5000", then "1.50KB".
				int index=String.valueOf(size/(1024f*1024f*1024f)).indexOf(".");
				showMsg=String.valueOf(size/(1024f*1024f*1024f)+"000").substring(0,index+3)+"GB";
			}

			else if(size>=1024*1024)
			{
				int index=String.valueOf(size/(1024f*1024f)).indexOf(".");
				showMsg=String.valueOf(size/(1024f*1024f)+"000").substring(0,index+3)+"MB";
			}
			
			else if(size<1024*1024&&size>=1024)
			{
				int index=String.valueOf(size/(1024f)).indexOf(".");
				showMsg=String.valueOf(size/(1024f)+"000").substring(0,index+3)+"KB";
			}
			
			else if(size<1024)
			{
				showMsg=String.valueOf(size)+"B";
			}
		}
		return showMsg;
	}
	
	public static String fileSizeMsg(long size)
	{
		String showMsg="";
			// Uses the same thresholds and two-decimal truncation as the File overload, but puts a
			// space before the unit. For example, 5767168 bytes gives "5.50 MB". Values under
			// 1024, including negatives, print as whole bytes.
			if(size>=1024*1024*1024)
			{
				int index=String.valueOf(size/(1024f*1024f*1024f)).indexOf(".");
				showMsg=String.valueOf(size/(1024f*1024f*1024f)+"000").substring(0,index+3)+" GB";
			}

			else if(size>=1024*1024)
			{
				int index=String.valueOf(size/(1024f*1024f)).indexOf(".");
				showMsg=String.valueOf(size/(1024f*1024f)+"000").substring(0,index+3)+" MB";
			}
			
			else if(size<1024*1024&&size>=1024)
			{
				int index=String.valueOf(size/(1024f)).indexOf(".");
				showMsg=String.valueOf(size/(1024f)+"000").substring(0,index+3)+" KB";
			}
			
			else if(size<1024)
			{
				showMsg=String.valueOf(size)+" B";
			}
	
		return showMsg;
	}	

	public static long getSDAvailaleSize(){
        File path = Environment.getExternalStorageDirectory(); 
        StatFs stat = new StatFs(path.getPath()); 
        // Block size and count are held in long locals here and in the three methods below, so
        // their product is computed in long and cannot overflow int on large volumes.
        long blockSize = stat.getBlockSize(); 
        long availableBlocks = stat.getAvailableBlocks(); 
        return availableBlocks * blockSize;
	}
	
	public static long getSDTotalSize(){
        File path = Environment.getExternalStorageDirectory(); 
        StatFs stat = new StatFs(path.getPath()); 
        long blockSize = stat.getBlockSize(); 
        long availableBlocks = stat.getBlockCount(); 
        return availableBlocks * blockSize;
	}
	
	public static long getInternalAvailaleSize(){
		// Measures the volume holding the data directory the same way as the SD methods.
		File path = Environment.getDataDirectory(); 
        StatFs stat = new StatFs(path.getPath()); 
        long blockSize = stat.getBlockSize(); 
        long availableBlocks = stat.getAvailableBlocks(); 
        return availableBlocks * blockSize;
	}
	
	public static long getInternalTotalSize(){
		File path = Environment.getDataDirectory(); 
        StatFs stat = new StatFs(path.getPath()); 
        long blockSize = stat.getBlockSize(); 
        long totalBlocks = stat.getBlockCount(); 
        return totalBlocks * blockSize;
	}
	
	//Obtain the file's total size 
	public static long getFileSize(File f)
	{
		long totalBytes=0;
		try
		{
			// Recurses into subdirectories and adds plain file lengths; a single file returns its
			// own length.
			if(f.isDirectory()) 
			{
				File[] files=f.listFiles();
				// listFiles gives null when a directory can't be listed. The resulting exception
				// is caught below, so the bytes summed so far are returned instead of an error.
				for(int i=0;i<files.length;i++)
				{
					if(files[i].isDirectory())
					{
						totalBytes+=getFileSize(files[i]);
					}
					else
					{
						totalBytes+=files[i].length();
					}
				}
				return totalBytes;
			}
			else
			{
				totalBytes+=f.length();	
			}
		}
		catch(Exception e)
		{
		
		}
		return totalBytes;
	}


	/**
     * Check the input string weather include \ or not
     * 
     * @param newName
     * @return false is include \ 
     */
    public static boolean checkDirPath(String newName) {
        if (newName.indexOf("\\") == -1) {
            return true ;
        } else {
            return false ;
        }
    }

    /**
     * Check the input string weather include \ or not
     * 
     * @param newName
     * @return false is include \ 
     */    
    public static boolean checkFilePath(String newName) {
        if (newName.indexOf("\\") == -1) {
            return true ;
        } else {
            return false ;
        }        
    }	
	
	public static Uri getUri(File f, ContentResolver resolver){
		
		String path = f.toString();
		Log.d(TAG,"path ="+path);
		// A relative path gets a leading slash so the sdcard prefix test below can match.
		if (! path.startsWith("/")) {
			path = "/"+path;
		}
		
		if(path.startsWith("/mnt/sdcard/") || path.startsWith("/sdcard/")){
				try{
					Uri uri;
					String type = getMIMEType(f,true);
					
					// The title is the name between the last slash and the last dot, trimmed, e.g.
					// "/sdcard/DCIM/cat.jpg" gives "cat". A name without a dot makes substring
					// throw, and the catch then leads to null.
					int start_index = path.lastIndexOf("/");
					int end_index = path.lastIndexOf(".");
					
					String title = path.substring(start_index+1,end_index);
					title = title.trim();
					Log.d(TAG,"title = "+title);
					
					String[] args = new String[1];
					args[0] = title;
					
					// Only video and image files are looked up; audio and every other type return
					// null.
					if(type.equals("video/*")){
						uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
						String where = "title=?";
						Cursor cur = resolver.query(uri, null, where, args, null);
						if(cur == null){
							Log.d(TAG, "this item is no longer exit !");
							return null;
						}						
						int count = cur.getCount();
						Log.d(TAG,"count = "+ count);
						// Matching is by title alone, so when several rows share a title the first
						// row's _ID is used. The content URI plus "/" and that id addresses the
						// single item.
						if (0 != count) {
							cur.moveToNext();
							long id = cur.getLong(cur.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
							Log.d(TAG,"id = "+id);
							String string_uri = uri.toString();
							string_uri = string_uri + "/" + id;
							uri = Uri.parse(string_uri);
							cur.close();
						} else {
							cur.close();
							Log.w(TAG, "this item is no longer exit !");
							return null;
						}
					}
					else if(type.equals("image/*")){
						uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
						Log.d(TAG,"uri = "+uri);
						String where = "title =? ";
						Log.d(TAG,"where = "+where);
						Cursor cur = resolver.query(uri, null, where, args, null);	
						if(cur == null){
							Log.d(TAG, "this item is no longer exit !");
							return null;
						}						
						int count = cur.getCount();
						Log.d(TAG,"count = "+ count);
						if (0 != count) {
							cur.moveToNext();
							long id = cur.getLong(cur.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
							Log.d(TAG,"id = "+id);
							String string_uri = uri.toString();
							string_uri = string_uri + "/" + id;
							uri = Uri.parse(string_uri);
							cur.close();
						} else {
							cur.close();
							Log.w(TAG, "this item is no longer exit !");
							return null;
						}
					}
					else {
						Log.w("FileManager", "the file is not media type !");
						return null;
					} 
					// Null is returned for paths outside the sdcard prefixes, for non-media types,
					// when no row matches, and on any exception.
					return uri;
				}
				catch(Exception e){
					Log.e("FileManager","Error = "+e);	
				}
		}
		return null;
	}
	
	public static int getDefaultIconBitmap(String path) {
		int type = getFileType(path);
	
		int id;
		// Returns a drawable resource id, not a bitmap. TXT and UNKNOW both reach default and get
		// the unknown icon.
		switch(type) {
			
		case MyUtil.DIRECTORY :
			id = R.drawable.folder;
			break;
		case MyUtil.VIDEO :
			id = R.drawable.fileicon_video;
			break;
		case MyUtil.AUDIO :
			id = R.drawable.fileicon_music;
			break;
		case MyUtil.IMAGE :
			id = R.drawable.fileicon_img;
			break;
		case MyUtil.APK :
			id = R.drawable.fileicon_apk;
			break;
		case MyUtil.ZIP :
			id = R.drawable.fileicon_zip1;
			break;
		default : // Unknow
			id = R.drawable.unknow;
			
		}
		
		return id;	
	}
	
	public static int getFileType(String path) {
    	File f = new File(path);
    	String f_type = getMIMEType(f,false);
    	int type = MyUtil.UNKNOW;
    	// The directory test comes first, so a folder named like a media file is still a
    	// DIRECTORY. Category words with no code here, such as text or pdf, stay UNKNOW.
    	if (f.isDirectory()) {
    		type = MyUtil.DIRECTORY;
    	}
    	else if ("image".equals(f_type)) {
    		type = MyUtil.IMAGE;
    	}
    	else if ("video".equals(f_type)) {
    		type = MyUtil.VIDEO;
    	} 
    	else if ("audio".equals(f_type)) {
    		type = MyUtil.AUDIO;
    	}    	
    	else if ("apk".equals(f_type)) {
    		type = MyUtil.APK;    		
    	}
    	else if ("zip".equals(f_type)) {
    		type = MyUtil.ZIP;
    	}
    	return type;
	}
	
	/**
	 * Captures the full stack trace as a string, e.g. for logging.
	 */
	public static String logDetailException(Exception e) { 
		StringWriter sw = new StringWriter(); 
		e.printStackTrace(new PrintWriter(sw)); 
		return sw.getBuffer().toString(); 
		}
	
	public static void delMediaDB(File f,ContentResolver resolver){
		
		String data = f.toString();
		if(data.startsWith("/mnt/sdcard/") || data.startsWith("/sdcard/")){
			// Either spelling is matched against _data in its /mnt/sdcard/ form, e.g.
			// "/sdcard/Music/a.mp3" becomes "/mnt/sdcard/Music/a.mp3".
			if(data.startsWith("/sdcard/")){
				data = "/mnt"+data;
			}

			try{
				Uri uri;
				String type = MyUtil.getMIMEType(f,true);
				
				String[] args = new String[1];
				args[0] = data;
				
				// delete the media record according to the type
				if (type.equals("audio/*")){
					uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
					String where = "_data=?";
					resolver.delete(uri, where, args);
				}

				else if(type.equals("video/*")){
					uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
					String where = "_data =? ";
					resolver.delete(uri, where, args);
				}

				else if(type.equals("image/*")){
					uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					String where = "_data =? ";
					resolver.delete(uri, where, args);
				}
			}
			catch(Exception e){
				Log.e("FileManager","Error = "+e);	
			}
		}
		
	}

	public  static int stringToInt(String intstr) {  
	      // Throws NumberFormatException on text that is not a decimal int.
	      return Integer.parseInt(intstr);  
	  }  
	
	public static String binaryTransformOctal(String binary) {
		// Parses the string in base 2, formats it in decimal, parses that back and prints it in
		// octal. For example, "111101101" gives 493 and then "755". Non-binary digits or more than
		// 31 significant bits throw NumberFormatException.
		String index = Integer.valueOf(binary, 2).toString();
		return Integer.toOctalString(stringToInt(index));
	}
}
