package unnamed;

import android.content.Context;
import android.os.Build;

/**
 * A text that names this device model and build; part of the purchase store's key.
 */
public final class DeviceIds
{
    private DeviceIds()
    {
    }

    public static String get(Context context)
    {
        return Build.BRAND + '/' + Build.DEVICE + '/' + Build.MODEL + '/' + Build.BOARD + '/' + Build.HARDWARE;
    }
}
