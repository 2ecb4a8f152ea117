package dictionary.english.applearningac_premium.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.PowerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url[0] into an "lm.dict" folder. The result is null on success, or an error message
 * that onPostExecute passes to the listener.
 */
public class DownloadTask extends AsyncTask<String, Integer, String> {

	private Context context;
	private PowerManager.WakeLock wakeLock;
	private File outputFile;
	private int type;
	private String fileName;
	public DownloadListener listener;
	
	public DownloadTask(Context context,int type, String fileName, DownloadListener listener){
		this.context = context;
		this.listener = listener;
		this.type = type;
		this.fileName = fileName;
	}

	@Override
	protected String doInBackground(String... url) {
		InputStream input = null;
		OutputStream output = null;
		HttpURLConnection connection = null;
		try {
			URL download_url = new URL(url[0]);
	        connection = (HttpURLConnection) download_url.openConnection();
	        connection.connect();
	        // check server response
	        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
	            // A non-200 reply is returned as an error string, not thrown, so it still goes to
	            // onError.
	            return "Server returned HTTP " + connection.getResponseCode() + " "
	                    + connection.getResponseMessage();
	        }
	        // for file size downloaded will be used to calculate the progress
	        int file_length = connection.getContentLength();
	        // get inputStream from server to read response
	        input = connection.getInputStream();
	        // write to our file
	        if(Environment.getExternalStorageDirectory().exists()) {
	    		File sampleDir = new File(Environment.getExternalStorageDirectory()+"/lm.dict");
	    		if(!sampleDir.exists()) {
	    			sampleDir.mkdir();
	    		}
	    		outputFile = new File(Environment.getExternalStorageDirectory()+"/lm.dict/"+fileName);
	            output = new FileOutputStream(outputFile);
	    	} else {
	    		File sampleDir = new File(context.getFilesDir().getAbsolutePath()+"/lm.dict");
	    		if(!sampleDir.exists()) {
	    			sampleDir.mkdir();
	    		}
	    		outputFile = new File(context.getFilesDir().getAbsolutePath()+"/lm.dict/"+fileName);
	            output = new FileOutputStream(outputFile);
	    	}
	        // Reads in 4 KB chunks.
	        byte data[] = new byte[4096];
	        long total = 0;
	        int count;
	        while ((count = input.read(data)) != -1) {
	            // allow canceling with back button
	            if (isCancelled()) {
	                input.close();
	                return null;
	            }
	            total += count;
	            // publishing the progress....
	            if (file_length > 0) // only if total length is known
	                publishProgress((int) (total * 100 / file_length));
	            output.write(data, 0, count);
	        }
		} catch (Exception e) {
	        // Any exception becomes its toString text for onError; a partially written file may be
	        // left on disk.
	        return e.toString();
	    } finally {
	        try {
	            // The output is closed before the input, and disconnect runs on every exit path,
	            // success or failure.
	            if (output != null) {
	                output.close();
	            }
	            if (input != null) {
	                input.close();
	            }
	        } catch (IOException ignored) { }
	        if (connection != null)
	            connection.disconnect();
	    }
		return null;
	}
	
	@Override
    protected void onPreExecute() {
        super.onPreExecute();
        // take CPU lock to prevent CPU from going off if the user 
        // presses the power button during download
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
             getClass().getName());
        // A partial wake lock keeps the CPU running while the screen is off; it is released in
        // onPostExecute, or in onCancelled when the task is cancelled.
        wakeLock.acquire();
        // Id is always 0 in every callback from this task, so listeners tell downloads apart by
        // type.
        listener.onDownloadStart(0, type);
    }

	@Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        listener.onProgress(0, type, progress[0]);
    }
	
	protected void onPostExecute(String result) {
        wakeLock.release();
        if (result != null)
            listener.onError(0, type,result);
        else
            listener.onFileReady(0, type, outputFile);
    }

	@Override
	protected void onCancelled(String result) {
		wakeLock.release();
	}
}
