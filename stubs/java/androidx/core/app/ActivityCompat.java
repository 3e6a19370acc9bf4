/*
 * Stand-in for androidx.core's ActivityCompat, with the one call the SDK makes: androidx.core is
 * served only as an AAR, which Maven can't put on a class path.
 */
package androidx.core.app;

import android.content.Context;
import android.os.Process;

import androidx.annotation.NonNull;

/**
 * Unlike androidx's ActivityCompat, this class extends no ContextCompat.
 */
public class ActivityCompat {

    /**
     * @return PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this process
     */
    public static int checkSelfPermission(@NonNull Context context, @NonNull String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
