/*
 * Sets up the activity's layout and routes both buttons through show, which swaps the single
 * fragment in the container. Only a fresh start adds the first screen itself.
 */
package yly.boyorgirl;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import roboguice.activity.RoboFragmentActivity;

/**
 * The start: shows FrgCheck in R.id.container, and two buttons switch it with FrgVerify.
 */
public class MainActivity extends RoboFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After recreation the fragment manager restores the screen that was shown, so adding one
        // here would replace it with a fresh copy.
        if (savedInstanceState == null) {
            show(FrgCheck.newInstance());
        }
        findViewById(R.id.btnShowCheck).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(FrgCheck.newInstance());
            }
        });
        findViewById(R.id.btnShowVerify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(FrgVerify.newInstance());
            }
        });
    }

    private void show(Fragment fragment) {
        // commit only schedules the swap, and the fragment that is replaced is dropped along with
        // its state.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
