// Stand-in for the B4A runtime's Msgbox: the modal message box shown by Common.Msgbox and Msgbox2.
package anywheresoftware.b4a;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;

import java.lang.reflect.Method;

public class Msgbox {
    public static boolean isDismissing;
    private static AlertDialog current;

    /** Shows the dialog and dispatches the main looper's messages until a button closes it. */
    public static int show(BA ba, String message, String title, String positive, String cancel, String negative) {
        final int[] result = {Integer.MIN_VALUE};
        DialogInterface.OnClickListener listener = (dialog, which) -> result[0] = which;
        AlertDialog.Builder builder = new AlertDialog.Builder(ba.activity != null ? ba.activity : ba.context)
                .setTitle(title).setMessage(message).setCancelable(true);
        if (positive.length() > 0)
            builder.setPositiveButton(positive, listener);
        if (cancel.length() > 0)
            builder.setNeutralButton(cancel, listener);
        if (negative.length() > 0)
            builder.setNegativeButton(negative, listener);
        builder.setOnCancelListener(dialog -> result[0] = DialogInterface.BUTTON_NEUTRAL);
        AlertDialog dialog = builder.create();
        current = dialog;
        dialog.show();
        try {
            MessageQueue queue = Looper.myQueue();
            Method next = MessageQueue.class.getDeclaredMethod("next");
            next.setAccessible(true);
            while (result[0] == Integer.MIN_VALUE && dialog.isShowing()) {
                // Waits in small steps while no message is due, so messages posted for later come due.
                if (queue.isIdle()) {
                    SystemClock.sleep(10);
                    continue;
                }
                Message msg = (Message) next.invoke(queue);
                if (msg == null)
                    break;
                msg.getTarget().dispatchMessage(msg);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            current = null;
        }
        if (result[0] == Integer.MIN_VALUE)
            result[0] = DialogInterface.BUTTON_NEUTRAL;
        return result[0];
    }

    public static void dismiss(boolean onPause) {
        if (current != null && current.isShowing()) {
            isDismissing = true;
            current.dismiss();
        }
    }
}
