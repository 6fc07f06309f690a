/*
 * Drives the check screen under Robolectric: it picks or types the parents' dates, taps btnVerify,
 * waits for a calendar to appear in pnl, draws it into a bitmap and reads day-cell colours at
 * computed pixel positions. Expected colours come from SexService.sex, so the checks follow the
 * service's rule rather than fixed dates. Each test opens its own MainActivity, and finish closes
 * it.
 */
package yly.boyorgirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import tempuri.SexService;

/**
 * Native graphics make calendar.draw produce real pixels that getPixel can read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckTest {
    /**
     * Compared with the pixel exactly, so any change to the drawn colour fails the checks.
     */
    static final int BOY = Color.argb(255, 164, 212, 238);
    static final int GIRL = Color.argb(255, 252, 180, 238);

    MainActivity activity;

    @After
    public void finish() {
        activity.finish();
    }

    /** Checks with the shown dates and returns the drawn calendar. */
    Bitmap check() throws Exception {
        ViewGroup pnl = activity.findViewById(R.id.pnl);
        activity.findViewById(R.id.btnVerify).performClick();
        // pnl stays empty until the background call finishes, so its first child means the
        // calendar was built.
        AppTestSupport.waitFor(() -> pnl.getChildCount() > 0);
        View calendar = pnl.getChildAt(0);
        // Two 200-pixel columns and five 176-pixel rows hold the ten months: 400 by 880 pixels.
        Bitmap bitmap = Bitmap.createBitmap(400, 888, Bitmap.Config.ARGB_8888);
        calendar.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The background colour of one day of the k-th month shown (0 is four months ago). */
    static int colourOf(Bitmap calendar, int k, LocalDate day) {
        int offset = day.withDayOfMonth(1).getDayOfWeek().getValue() - 1; // days since the Monday
        // Example: a month starting on a Wednesday has offset 2, so its 10th is cell 11, column 4
        // of row 1. For k = 3 that gives x = 3 + 200 + 1 + 112 = 316 and y = 176 + 66 = 242, and
        // the pixel is read at (317, 243).
        int cell = offset + day.getDayOfMonth() - 1;
        int x = 3 + (k % 2) * 200 + 1 + 28 * (cell % 7);
        int y = (k / 2) * 176 + 22 * (2 + cell / 7);
        return calendar.getPixel(x + 1, y + 1);
    }

    static String yearsAgo(int years) {
        return LocalDate.now().minusYears(years).toString();
    }

    @Test
    public void checkColoursTenMonthsByThePickedMothersPeriods() throws Exception {
        activity = AppTestSupport.start();
        LocalDate mother = LocalDate.now().minusYears(30).minusMonths(5);
        AppTestSupport.pick(activity, R.id.txtVerifyMother, mother);
        AppTestSupport.pick(activity, R.id.txtVerifyFather, LocalDate.now().minusYears(33));
        Bitmap calendar = check();
        assertEquals(activity.getString(R.string.msg_getpro), ShadowToast.getTextOfLatestToast());
        // Month 0 is four months before the current one, so the ten months run up to five months
        // ahead.
        LocalDate first = LocalDate.now().withDayOfMonth(1).minusMonths(4);
        for (int k = 0; k < 10; k++, first = first.plusMonths(1)) {
            int expected = "0".equals(SexService.sex(mother, first)) ? GIRL : BOY;
            assertEquals(first.toString(), expected, colourOf(calendar, k, first));
            LocalDate last = first.plusMonths(1).minusDays(1);
            assertEquals(last.toString(), expected, colourOf(calendar, k, last));
        }
    }

    @Test
    public void invalidDatesAreRefusedAndAnUnreachableServiceLeavesDaysUncoloured() throws Exception {
        activity = AppTestSupport.start();
        TextView mother = activity.findViewById(R.id.txtVerifyMother);
        TextView father = activity.findViewById(R.id.txtVerifyFather);
        String m = mother.getText().toString();
        String f = father.getText().toString();
        // A slash-separated date that cannot be parsed, a mother 17 or 44 years old, and a father
        // 91 years old are each refused with a toast and no calendar.
        String[][] invalid = {{"1990/01/01", f}, {yearsAgo(17), f}, {yearsAgo(44), f}, {m, yearsAgo(91)}};
        for (String[] dates : invalid) {
            mother.setText(dates[0]);
            father.setText(dates[1]);
            ShadowToast.reset();
            activity.findViewById(R.id.btnVerify).performClick();
            assertEquals(dates[0] + " " + dates[1], activity.getString(R.string.msg_invalid_birthday), ShadowToast.getTextOfLatestToast());
            assertEquals(0, ((ViewGroup) activity.findViewById(R.id.pnl)).getChildCount());
        }

        // Restores the father's date so the last case fails only because the service cannot be
        // reached.
        father.setText(f);
        AppTestSupport.serviceUnreachable();
        Bitmap calendar = check();
        assertEquals(activity.getString(R.string.msg_overlimit), ShadowToast.getTextOfLatestToast());
        // k = 4 is the current month, and with no answer today's cell stays green.
        assertEquals(Color.GREEN, colourOf(calendar, 4, LocalDate.now()));
    }

    @Test
    public void leavingBeforeTheAnswerDoesNotCrash() throws Exception {
        activity = AppTestSupport.start();
        FrgCheck check = (FrgCheck) StartTest.shown(activity);
        // null means the worker thread did not die and its answer was posted to the replaced
        // FrgCheck's handler. Idling then runs that answer after the screen is gone.
        assertNull(AppTestSupport.leaveDuringCall(activity, R.id.btnShowVerify, check.handler));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
