/*
 * Static helpers that each wrap one Android or java.nio.file constructor, field write or method
 * call, passing their arguments through unchanged. None of them keeps state, so they can be called
 * in any order.
 */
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

public final class Trace$$ExternalSyntheticApiModelOutline0 {
    public static void m() {
    }

    /**
     * Returns a content trigger for a JobInfo built from uri, with flags handed to the platform
     * constructor as given.
     */
    public static JobInfo.TriggerContentUri newTriggerContentUri(Uri uri, int flags) {
        return new JobInfo.TriggerContentUri(uri, flags);
    }

    /**
     * The map goes straight to the platform constructor with no checks here.
     */
    public static AccessibilityNodeInfo.TouchDelegateInfo newTouchDelegateInfo(Map map) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(map);
    }

    /**
     * The returned loader loads from classPath and has parent as its parent loader.
     */
    public static DelegateLastClassLoader newDelegateLastClassLoader(String classPath, ClassLoader parent) {
        return new DelegateLastClassLoader(classPath, parent);
    }

    /**
     * Only builds the exception, so the caller chooses whether to throw it.
     */
    public static FileSystemException newFileSystemException(String file) {
        return new FileSystemException(file);
    }

    /**
     * Like the method above, this returns the exception without throwing it.
     */
    public static FileSystemLoopException newFileSystemLoopException(String file) {
        return new FileSystemLoopException(file);
    }

    public static void setContentMimeTypes(EditorInfo editorInfo, String[] contentMimeTypes) {
        // Stores the array reference itself, so later edits to the array show through editorInfo.
        editorInfo.contentMimeTypes = contentMimeTypes;
    }

    public static void startForeground(SystemForegroundService systemForegroundService, int id, Notification notification, int foregroundServiceType) {
        // The platform rejects foreground service types the manifest does not declare.
        systemForegroundService.startForeground(id, notification, foregroundServiceType);
    }

    public static void m$1() {
    }

    public static void m$2() {
    }

    public static void m$3() {
    }
}
