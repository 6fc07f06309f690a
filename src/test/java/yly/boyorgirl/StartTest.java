/*
 * Checks screen switching with setupActivity alone and no service. The container must start with
 * FrgCheck, and each button must swap in the other fragment.
 */
package yly.boyorgirl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * CheckTest and VerifyTest use this to reach the handler of the screen being shown.
     */
    static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void opensOnCheckAndSwitchesScreens() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(shown(activity) instanceof FrgCheck);
        // the injected fields were filled: setDateTimeField wrote the defaults through them
        assertEquals(10, ((TextView) activity.findViewById(R.id.txtVerifyMother)).getText().length());

        activity.findViewById(R.id.btnShowVerify).performClick();
        // commit only schedules the replace, so pending transactions are run before the container
        // is inspected.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown(activity) instanceof FrgVerify);
        // Ten characters is a yyyy-MM-dd date, so the child field received its default.
        assertEquals(10, ((TextView) activity.findViewById(R.id.txtVerifyChild)).getText().length());

        activity.findViewById(R.id.btnShowCheck).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown(activity) instanceof FrgCheck);
        assertNotNull(activity.findViewById(R.id.pnl));
    }
}
