package androidx.tracing;

import android.app.Notification;
import android.app.job.JobInfo;
import android.net.Uri;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;

import androidx.work.impl.foreground.SystemForegroundService;

import dalvik.system.DelegateLastClassLoader;

import java.nio.file.FileSystemException;
import java.nio.file.FileSystemLoopException;
import java.util.Map;

/**
 * Each method wraps one platform call, so a caller can reach classes the device may lack only
 * behind its own version check; loading this class alone never touches them.
 */
public final class Trace$$ExternalSyntheticApiModelOutline0 {
    public static void m() {
    }

    public static JobInfo.TriggerContentUri m(Uri uri, int i) {
        return new JobInfo.TriggerContentUri(uri, i);
    }

    public static AccessibilityNodeInfo.TouchDelegateInfo m(Map map) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(map);
    }

    public static DelegateLastClassLoader m(String str, ClassLoader classLoader) {
        return new DelegateLastClassLoader(str, classLoader);
    }

    public static FileSystemException m(String str) {
        return new FileSystemException(str);
    }

    public static FileSystemLoopException m_2(String str) {
        return new FileSystemLoopException(str);
    }

    public static void m(EditorInfo editorInfo, String[] strArr) {
        // Stores the array reference itself, so later edits to strArr show through editorInfo.
        editorInfo.contentMimeTypes = strArr;
    }

    public static void m(SystemForegroundService systemForegroundService, int i, Notification notification, int i2) {
        // i2 is the foreground service type; the platform rejects types the manifest does not
        // declare.
        systemForegroundService.startForeground(i, notification, i2);
    }

    public static void m$1() {
    }

    public static void m$2() {
    }

    public static void m$3() {
    }
}
