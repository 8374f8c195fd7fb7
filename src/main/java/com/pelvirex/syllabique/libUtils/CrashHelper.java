/*
 * Gathers context about a crash and sends it automatically through the HockeyApp CrashManager. The
 * constructor keeps the current process id in a file and, when the id changes, shifts the previous
 * session's file to a backup name, so two sessions are tracked. When a new crash is found,
 * onNewCrashesFound reads both stored ids, pulls the logcat lines that contain each, truncates
 * them and sends them with crash details, app state and memory figures as the report's user
 * description. shouldAutoUploadCrashes returns true, so reports go out without asking the user.
 */
package com.pelvirex.syllabique.libUtils;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.pelvirex.syllabique.Parameters;
import com.pelvirex.syllabique.SingletonApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

import net.hockeyapp.android.CrashManager;
import net.hockeyapp.android.CrashManagerListener;
import net.hockeyapp.android.objects.CrashDetails;
import net.hockeyapp.android.objects.CrashManagerUserInput;
import net.hockeyapp.android.objects.CrashMetaData;

public class CrashHelper extends CrashManagerListener {

    Parameters p = new Parameters();
    SingletonApp app;
    CrashDetails cd;
    String TAG = "CrashHelper" ;
    /**
     * File names are resolved inside getFilesDir; the backup holds the previous session's pid.
     */
    String tmpPidFileString = "tmpPidFile";
    String tmpPidFileBakString = "tmpPidFileBak";
    Context context;

    public CrashHelper(Context context) {
        this.context = context;
        this.app = (SingletonApp) context.getApplicationContext();

        try{ //create new pid file if does not already exist
            File tmpPidFile = new File(this.context.getFilesDir(), tmpPidFileString);
            File tmpPidFileBak = new File(this.context.getFilesDir(), tmpPidFileBakString);
            // Comparing this pid with the stored one tells a new process apart from a repeat
            // construction within the same process.
            int currentPidInt = android.os.Process.myPid();
            Log.d(TAG, "Current pid: " + String.valueOf(currentPidInt));
            if ( tmpPidFile.exists() ) {
                Log.d(TAG,"tmpPidFile exists: " + this.context.getFilesDir().toString() + tmpPidFileString);

                String previousPid = extractPidFromFile(tmpPidFileString);
                // Example: the file holds 1234 and the current pid is 5678, so the file becomes
                // the backup and a new one holding 5678 is written; if the current pid is 1234,
                // both files stay as they are.
                if ( ! String.valueOf(currentPidInt).equals(previousPid) ) { //create new file only if pids don't match (i.e. new session)
                    //shift log (if file exists with different name)
                    if ( tmpPidFileBak.exists() ) {
                        Log.d(TAG,"tmpPidFileBak exists: " + this.context.getFilesDir().toString() + tmpPidFileBakString);
                        //delete old file (shift pidOld file)
                        tmpPidFileBak.delete();
                        Log.d(TAG,"tmpPidFileBak deleted");
                    }
                    tmpPidFile.renameTo(tmpPidFileBak);
                    Log.d(TAG,"tmpPidFile renamed to tmpPidFileBak");

                    //create new file
                    File tmpPidFileNew = new File(this.context.getFilesDir(), tmpPidFileString);
                    FileWriter     pidFileWriter = new FileWriter(tmpPidFileNew);
                    pidFileWriter.write(String.valueOf(currentPidInt));
                    pidFileWriter.close();
                    Log.d(TAG, "Current pid (" + String.valueOf(currentPidInt) + ") written to file: " + this.context.getFilesDir().toString() + tmpPidFileString);
                }
                else {
                    Log.d(TAG,"tmpPidFile matching current Pid. Keeping current file...");
                }
            }
            else { //file does not yet exists
                File tmpPidFileNew = new File(this.context.getFilesDir(), tmpPidFileString);
                FileWriter     pidFileWriter = new FileWriter(tmpPidFileNew);
                pidFileWriter.write(String.valueOf(currentPidInt));
                pidFileWriter.close();
                Log.d(TAG, "Current pid (" + String.valueOf(currentPidInt) + ") written to file: " + this.context.getFilesDir().toString() + tmpPidFileString);
            }
        }
        catch(Exception e){
            // Any file failure is only logged, so construction never throws and reporting later
            // works with whichever files exist.
            Log.e(TAG,e.toString());
        }
    }

    @Override
    //if new crash occured
    public void onNewCrashesFound() {
        cd = CrashManager.getLastCrashDetails();
        String crashInfo = "Crash details - osVersion: " + cd.getOsVersion()
                                        + " - osBuild: " + cd.getOsBuild()
                                        + " - appVersionName: " + cd.getAppVersionName()
                                        + " - appVersionCode: " + cd.getAppVersionCode()
                                        + " - AppPackage: " + cd.getAppPackage()
                                        + " - DeviceManufacturer: " + cd.getDeviceManufacturer()
                                        + " - DeviceModel: " + cd.getDeviceModel()
                                        + " - ThreadName: " + cd.getThreadName()
                                        + " - appStartTime: " + cd.getAppStartDate().toString()
                                        + " - crashTime: " + cd.getAppCrashDate().toString()
                                        + " - ReporterKey: " + cd.getReporterKey()
                                        + " - CrashIdentifier: " + cd.getCrashIdentifier()
                                        + " - ThrowableStackTrace: " + cd.getThrowableStackTrace();
        String crash_applicationStatus = "Application status - lastLevel: " + app.localCache.getCacheValue("LastLevel") +
                                                        " - removedAdsPurchaseStatus: " + app.localCache.getCacheValue("removeAds") +
                                                        " - levelCompleted#: " + String.valueOf(app.score.getScoreSetCount()) +
                                                        " - levelDiffCompleted#: " + String.valueOf(app.score.getScoresDifferentCount()) +
                                                        " - reviewPageAccessed: " + app.localCache.getCacheValue(p.ReviewHelper_reviewAccessedKey) +
                                                        " - reviewLastDatePopup: " + app.localCache.getCacheValue(p.ReviewHelper_reviewLastPopupDateKey) +
                                                        " - displayTextLanguage: " + app.localCache.getCacheValue(p.LangHelper_appCurrentLangCacheKey) +
                                                        " - isConnectedToInternet? "+ String.valueOf(isNetworkAvailable());
        String crash_deviceStatus = "Device status - deviceLanguage: " + Resources.getSystem().getConfiguration().locale.getLanguage()
                                        + " - deviceMemorySizeFree: " + String.valueOf(Runtime.getRuntime().freeMemory())
                                        + " - deviceMemorySizeTotal: " + String.valueOf(Runtime.getRuntime().totalMemory())
                                        + " - deviceMemorySizeMax: " + String.valueOf(Runtime.getRuntime().maxMemory());
        // In threadtime format each logcat line carries the pid, so filtering on it keeps that
        // process's lines; any other line containing the same digits is kept too.
        String currentPid      = extractPidFromFile(tmpPidFileString);
        String crash_logNewer  = extractLogToString(currentPid);
        // The backup pid covers the session before the current one, so its log is included as
        // well.
        String previousPid     = extractPidFromFile(tmpPidFileBakString);
        String crash_logOlder  = extractLogToString(previousPid);
        //keep only the last characters of each log (truncate string)
        String userDescription = crashInfo + " \n\n" +
                crash_applicationStatus + " \n\n" +
                crash_deviceStatus + " \n\n" +
                "############# " + "OLDER LOG FILE" + " ############# \n" + truncLog(crash_logOlder, p.crashLogMaxSize) + " \n" +
                "############# " + "NEWER LOG FILE" + " ############# \n" + truncLog(crash_logNewer, p.crashLogMaxSize)
                ;
        //send report automatically
        CrashMetaData crashMetaData = new CrashMetaData();
        crashMetaData.setUserDescription(userDescription);
        // CrashManagerUserInputSend submits the report with this description directly, without
        // asking the user.
        CrashManager.handleUserInput(CrashManagerUserInput.CrashManagerUserInputSend, crashMetaData, null, new WeakReference<Context>(context), false);
    }


    public boolean isNetworkAvailable() {
        //Throws error if manifest does not have: "<uses-permission android:name="android.permission.ACCESS_NETWORK_STATE" />"
        try{
            // Any failure, such as a missing network-state permission, falls through to false.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
             NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
             // A network that is still connecting also counts as available.
             boolean outputVal = (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting());
            Log.i(TAG,"Network available? " + String.valueOf(outputVal));
            return outputVal;
        }catch(Exception e){
            return false;
        }

    }

    //extract pid number from file
    public String extractPidFromFile(String tmpFileName){
        try{
            BufferedReader pidFileText = new BufferedReader( new FileReader(new File(context.getFilesDir(), tmpFileName)) );
            // Only the first line is read, which is where the constructor writes the pid.
            String extractedPidString = pidFileText.readLine();
            pidFileText.close();
            Log.d(TAG, "PID from file '"+tmpFileName+"' is '"+extractedPidString+"' ");
            return extractedPidString;
        }catch(Exception e){
            Log.e(TAG, "Exception occurred trying to read file: "+tmpFileName);
            e.printStackTrace();
            // On any failure this marker is returned and later used as the logcat filter, so it
            // usually matches no lines and the log section is empty.
            return "?NotFound?";
        }
    }


    //extract logcat lines containing the filter string
    public String extractLogToString(String extractLinesFilter){
        String result="";
        try{
            // Get the logcat content
            String cmd = "logcat -d -v threadtime *:*";
            // "-d" dumps the current buffer and exits, so the read loop below reaches end of
            // stream.
            Process process = Runtime.getRuntime().exec(cmd);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder stringBuilder = new StringBuilder();
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                // Keep lines of interrest only, for example by removing lines with a filter string on body
                if ( line!=null && line.indexOf(extractLinesFilter) >=0 ){
                    stringBuilder.append(line);
                    stringBuilder.append("\n");
                }
            }
            bufferedReader.close();
            process.destroy();
            result = stringBuilder.toString();
        }catch(IOException e){
            result="";
            Log.e(TAG, e.toString());
        }
        return result;
    }

    //function to truncate log for sending: last x characters
    public String truncLog(String stringToTrunc, int maxNumChar){
        String messageStart = "";
        // Example: a 10-character log with a limit of 4 gives the marker plus the last 4
        // characters; a log within the limit is returned unchanged, since Math.max clamps the
        // start index at 0.
        if ( stringToTrunc.length() > maxNumChar ){
            messageStart = "...TRUNCATED...\n";
        }
        return (messageStart + stringToTrunc.substring( Math.max(0,stringToTrunc.length()-maxNumChar)) );
    }

    /**
     * Returning true makes CrashManager upload found crashes without showing a dialog.
     */
    @Override
    public boolean shouldAutoUploadCrashes() {
        //set to auto-send reports
        return true;
    }

}
