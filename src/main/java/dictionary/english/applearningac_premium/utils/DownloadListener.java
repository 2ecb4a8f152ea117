/*
 * Callbacks that report a download's start, percent progress, finished file or error message, each
 * keyed by id and type.
 */
package dictionary.english.applearningac_premium.utils;

import java.io.File;

public interface DownloadListener {
	public void onDownloadStart(int id, int type);
    public void onProgress(int id, int type, int progress);
    public void onFileReady(int id, int type, File file);
    public void onError(int id, int type, String error);
}
