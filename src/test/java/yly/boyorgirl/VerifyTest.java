/*
 * Exercises the verify screen: each test starts from FrgVerify, taps btnVerify and reads
 * lblVerifyMessage once the background answer lands on the main looper. Expected messages come
 * from SexService.sex for the day 266 days before the child's date, so the checks follow the
 * service's rule rather than fixed strings.
 */
package yly.boyorgirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.time.LocalDate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tempuri.SexService;

@RunWith(RobolectricTestRunner.class)
public class VerifyTest {
    MainActivity activity;
    TextView message;

    @Before
    public void openVerify() throws Exception {
        activity = AppTestSupport.start();
        activity.findViewById(R.id.btnShowVerify).performClick();
        // Runs the switch at once so that lblVerifyMessage can be found.
        activity.getSupportFragmentManager().executePendingTransactions();
        message = activity.findViewById(R.id.lblVerifyMessage);
    }

    @After
    public void finish() {
        activity.finish();
    }

    String verify() throws Exception {
        // Clearing the label first lets waitFor tell this call's answer apart from the previous
        // one.
        message.setText("");
        activity.findViewById(R.id.btnVerify).performClick();
        AppTestSupport.waitFor(() -> message.length() > 0);
        return message.getText().toString();
    }

    String expected(LocalDate mother, LocalDate child) {
        // "0" is read as girl and anything else as boy.
        boolean girl = "0".equals(SexService.sex(mother, child.minusDays(266)));
        return activity.getString(girl ? R.string.msg_youaregirl : R.string.msg_youareboy);
    }

    @Test
    public void verifyShowsTheServicesAnswerForDefaultAndPickedDates() throws Exception {
        // These must match the screen's default dates, since the first verify runs with the fields
        // untouched.
        LocalDate mother = LocalDate.now().minusYears(35);
        LocalDate child = LocalDate.now().minusYears(10);
        String first = verify();
        assertEquals(expected(mother, child), first);

        // a month later the answer flips, unless the mother's age turns over in the same step
        while (expected(mother, child).equals(first)) {
            // Moves the child's date forward a month at a time until the expected message differs
            // from the first answer.
            child = child.plusMonths(1);
        }
        // Picking the mother's date again also checks that the picker opens on it.
        AppTestSupport.pick(activity, R.id.txtVerifyMother, mother);
        AppTestSupport.pick(activity, R.id.txtVerifyFather, LocalDate.now().minusYears(36));
        AppTestSupport.pick(activity, R.id.txtVerifyChild, child);
        assertNotEquals(first, verify());
        assertEquals(expected(mother, child), message.getText().toString());
    }

    @Test
    public void invalidDatesAreRefusedAndAnUnreachableServiceIsSaid() throws Exception {
        TextView mother = activity.findViewById(R.id.txtVerifyMother);
        TextView child = activity.findViewById(R.id.txtVerifyChild);
        String childDefault = child.getText().toString();
        // A dotted child date that cannot be parsed and a mother 27 or 54 years old are each
        // refused with a toast, and the message stays empty.
        String[][] invalid = {{mother.getText().toString(), "2016.1.1"},
                {LocalDate.now().minusYears(27).toString(), childDefault},
                {LocalDate.now().minusYears(54).toString(), childDefault}};
        for (String[] dates : invalid) {
            mother.setText(dates[0]);
            child.setText(dates[1]);
            ShadowToast.reset();
            activity.findViewById(R.id.btnVerify).performClick();
            assertEquals(dates[0] + " " + dates[1], activity.getString(R.string.msg_invalid_birthday),
                    ShadowToast.getTextOfLatestToast());
            assertEquals("", message.getText().toString());
        }

        mother.setText(LocalDate.now().minusYears(35).toString());
        child.setText(childDefault);
        // With the dates valid again, only the unreachable service can fail, and its text appears
        // in the message label rather than a toast.
        AppTestSupport.serviceUnreachable();
        assertEquals(activity.getString(R.string.msg_oververifylimit), verify());
    }

    @Test
    public void leavingBeforeTheAnswerDoesNotCrash() throws Exception {
        FrgVerify verify = (FrgVerify) StartTest.shown(activity);
        // null means the worker did not die. The answer is only posted, and idling runs it after
        // FrgVerify was replaced.
        assertNull(AppTestSupport.leaveDuringCall(activity, R.id.btnShowCheck, verify.handler));
        shadowOf(Looper.getMainLooper()).idle();
        // message still refers to the replaced screen's label, which receives the failure text.
        assertEquals(activity.getString(R.string.msg_oververifylimit), message.getText().toString());
    }
}
