/*
 * Static helpers that each forward to a single Android, AndroidX or NIO call. They build a
 * notification style, channel, channel group or job work item, fetch a dialog's back dispatcher,
 * write bytes to a path, set a configuration's colour mode, or save a coordinator layout's
 * styleable attribute data. Two methods have empty bodies. Callers get the platform result
 * straight back with no added checks.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.ComponentDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;

public final class ApiModelHelper {

    public static Notification.DecoratedCustomViewStyle createDecoratedCustomViewStyle() {
        return new Notification.DecoratedCustomViewStyle();
    }

    public static NotificationChannel createNotificationChannel(String id, CharSequence name,
            int importance) {
        return new NotificationChannel(id, name, importance);
    }

    public static NotificationChannelGroup createNotificationChannelGroup(String id,
            CharSequence name) {
        return new NotificationChannelGroup(id, name);
    }

    public static JobWorkItem createJobWorkItem(Intent intent) {
        return new JobWorkItem(intent);
    }

    public static OnBackInvokedDispatcher getOnBackInvokedDispatcher(ComponentDialog host) {
        return host.getOnBackInvokedDispatcher();
    }

    public static Path writeBytes(Path path, byte[] bytes,
            OpenOption[] openOptions) throws IOException {
        // Returns the path Files.write gives back; with an empty options array Files.write creates
        // the file or truncates an existing one.
        return Files.write(path, bytes, openOptions);
    }

    public static void noOp() {
    }

    public static void setColorMode(
            Configuration configuration, int colorMode) {
        // Writes the public field directly, so the caller's configuration object is changed in
        // place.
        configuration.colorMode = colorMode;
    }

    public static void saveAttributeDataForStyleable(CoordinatorLayout layout,
            Context context, int[] styleable, AttributeSet attrs,
            TypedArray rawAttrs, int defStyleAttr, int defStyleRes) {
        layout.saveAttributeDataForStyleable(context, styleable, attrs, rawAttrs, defStyleAttr,
                defStyleRes);
    }

    public static void noOpSecond() {
    }

}
