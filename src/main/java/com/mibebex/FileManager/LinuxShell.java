/*
 * Runs shell commands through Runtime.exec. su is probed and used to feed one command to a root
 * shell, while chmod and ls -ld run directly to set and read a file's permission bits. Each method
 * starts its own process and logs under TAG, and no other state is shared. showPermission yields
 * the nine rwx characters, and checkPermission tests a single such character.
 */
package com.mibebex.FileManager;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class LinuxShell {
    public static final String TAG = "LinuxShell";
    
    /**
     * Starts su, waits time milliseconds, then reports root only if nothing is waiting on the
     * error stream. The runtime argument is not read. The process is destroyed either way.
     */
    public static boolean isRoot(Runtime runtime, long time) throws IOException, InterruptedException{
    	// The sleep gives su time to write to stderr, and ready() reports only what is buffered at
    	// that moment, so the answer depends on su having written within time milliseconds.
    	Process p =  Runtime.getRuntime().exec("su");
    	Thread.sleep(time);
    	BufferedReader bre = new BufferedReader(new InputStreamReader(p.getErrorStream()));
    	boolean result = false;
    	if ( !bre.ready()){
    		result = true;
    	}
    	bre.close();
    	p.destroy();
    	return result;
    }
    
    public static boolean runRootCommand(String command) {
        Process process = null;
        DataOutputStream os = null;
        Log.d(TAG, "command = " + command);
        try {
            process = Runtime.getRuntime().exec("su");
            os = new DataOutputStream(process.getOutputStream());
            // The command and then exit go to su's stdin; without exit the root shell would keep
            // reading and waitFor would not return.
            os.writeBytes(command + "\n");
            os.writeBytes("exit\n");
            os.flush();
            // The exit code is not checked, so true means only that su started and ended, not that
            // the command succeeded. An exec failure, such as no su binary, lands in the catch and
            // gives false.
            process.waitFor();
        } catch (Exception e) {
            Log.d(TAG, "the device is not rooted, error message: " + e.getMessage());
            return false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (process != null) {
                    process.destroy();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    
    public static void changePermission(File destFile, String value) {
    	try {
    		// The string is only logged. exec gets an argument array, so a path with spaces stays
    		// one argument. The process is not waited on, and a chmod failure is not reported
    		// here.
    		String command = "chmod "+value+" "+ destFile.getAbsolutePath();
  			Log.i(TAG, "command = "+command);
			Runtime runtime = Runtime.getRuntime();
			
			runtime.exec(new String[] { "chmod", value, destFile.getAbsolutePath() });
    	} catch (IOException e) {
    		Log.i(TAG, "chmod fail!!!!");
    		e.printStackTrace();
    	}
    }
    
    public static String showPermission(File destFile) {
    	BufferedReader in = null;
			BufferedReader err = null;
    	String permission = "";
  		try {
    		String command = "ls -ld "+ destFile.getAbsolutePath();
  			Log.i(TAG, "command = "+command);
			Runtime runtime = Runtime.getRuntime();
  			Process proc = runtime.exec(new String[] { "ls", "-ld", destFile.getAbsolutePath() });
				in = new BufferedReader(new
				InputStreamReader(proc.getInputStream()));
	      err = new BufferedReader(new
			InputStreamReader(proc.getErrorStream()));
	      String line = null;
	      while((line = in.readLine()) != null) {
	      	Log.i(TAG, "line = "+line);
	      	// Skips the file-type character and keeps the next nine, e.g. "drwxr-x--x 2 ..." gives
	      	// "rwxr-x--x". With several lines the last one wins, and with none the result stays
	      	// "".
	      	permission = line.substring(1,10);
	      }
	      
	      Log.i(TAG, "permission = "+permission);
	      // Stderr is read only after stdout reaches its end, and only to log it.
	      while((line = err.readLine()) != null) {
	      	Log.i(TAG, "err line = "+line);
	      }
				in.close();
	      proc.destroy();
    	} catch (IOException e) {
    		Log.i(TAG, "show permission fail!!!!");
    		e.printStackTrace();
    	}
    	return permission;
    }
    
    /**
     * "r", "w" and "x" give true; "-" and anything else give false.
     */
    public static boolean checkPermission(String permission) {
    	boolean istrue = false;
    	if (!permission.equals("r") && !permission.equals("w") && !permission.equals("x")) {
    		if (!permission.equals("x")) 
    			if (permission.equals("-"))
    				istrue = false;
    	} else {
    		istrue = true;
    	}
    	return istrue;
    }
}
