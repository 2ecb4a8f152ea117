package dictionary.english.applearningac_premium.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtil {
    // External storage (the lm.dict and lm.dict.record folders) is granted at install time below
    // API 23 and at runtime from API 23 on; the callers ask for it themselves when this is false.
    public static boolean hasStoragePermission(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // From API 23 the user can revoke this grant at any time, so check it before each storage
        // use.
        return context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
