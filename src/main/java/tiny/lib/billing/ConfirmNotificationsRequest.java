/*
 * Sends CONFIRM_NOTIFICATIONS for the given notification ids and keeps the service start id it was
 * created with; the returned request id is filed so the answer can be matched.
 */
package tiny.lib.billing;

import android.os.Bundle;
import android.os.RemoteException;

final class ConfirmNotificationsRequest extends BillingRequest
{
    final String[] notifyIds;

    ConfirmNotificationsRequest(BillingService service, int startId, String[] notifyIds)
    {
        super(service, startId);
        this.notifyIds = notifyIds;
    }

    @Override
    long run() throws RemoteException
    {
        Bundle request = makeRequestBundle("CONFIRM_NOTIFICATIONS");
        request.putStringArray("NOTIFY_IDS", notifyIds);
        return send(request);
    }
}
