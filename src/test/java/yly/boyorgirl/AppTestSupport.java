package yly.boyorgirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.TextView;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.LocalDate;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import tempuri.SexService;

/** Starts the service stand-in and drives the app the way a person does. */
class AppTestSupport {
    private static int servicePort;

    /** MainActivity against the in-process service stand-in. */
    static MainActivity start() throws IOException {
        if (servicePort == 0) {
            servicePort = SexService.start(0).getAddress().getPort();
        }
        serviceAt(servicePort);
        return Robolectric.setupActivity(MainActivity.class);
    }

    /** Points the app at a port of this machine. */
    static void serviceAt(int port) {
        System.setProperty("soap.url", "http://127.0.0.1:" + port + "/bog.asmx");
    }

    /** Points the app at a port of this machine that nothing listens on. */
    static void serviceUnreachable() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            serviceAt(socket.getLocalPort());
        }
    }

    /**
     * Taps btnVerify against a port that holds the call, switches to the other screen with
     * otherScreen, then fails the call. Returns what the worker thread died of, or null once its
     * answer is posted to handler (not yet handled).
     */
    static Throwable leaveDuringCall(MainActivity activity, int otherScreen, Handler handler) throws Exception {
        AtomicReference<Throwable> crash = new AtomicReference<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            Socket call;
            try (ServerSocket held = new ServerSocket(0)) {
                held.setSoTimeout(30000);
                serviceAt(held.getLocalPort());
                activity.findViewById(R.id.btnVerify).performClick();
                call = held.accept();
            }
            activity.findViewById(otherScreen).performClick();
            activity.getSupportFragmentManager().executePendingTransactions();
            call.close();
            for (long end = System.currentTimeMillis() + 30000; crash.get() == null && !handler.hasMessages(0); Thread.sleep(20)) {
                assertTrue("no answer in time", System.currentTimeMillis() < end);
            }
            return crash.get();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    /** Runs the main looper until the background call's answer has arrived. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("no answer in time");
    }

    /** Taps a date field, checks that its picker opens on the field's date, and chooses another. */
    static void pick(MainActivity activity, int field, LocalDate date) {
        TextView text = activity.findViewById(field);
        LocalDate shown = LocalDate.parse(text.getText());
        text.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        DatePicker picker = dialog.getDatePicker();
        assertEquals(shown, LocalDate.of(picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
        dialog.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(date.toString(), text.getText().toString());
    }
}
