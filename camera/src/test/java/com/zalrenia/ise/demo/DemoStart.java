package com.zalrenia.ise.demo;

import android.widget.TextView;

import com.zalrenia.ise.camera.StandInCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The demo app's start, run in Robolectric (see README): launches Main, taps the scan button and
 * shows the stand-in back camera the picture named by -Dpicture (none: a blank frame, then back).
 */
@RunWith(RobolectricTestRunner.class)
public class DemoStart {
    @Test
    public void run() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        StandInCamera.scan(StandInCamera.tapScan(main), System.getProperty("picture"));
        for (int id : new int[] {R.id.textViewRes, R.id.textViewSymb, R.id.textViewLength,
                R.id.textViewDecTime}) {
            System.out.println(((TextView) main.findViewById(id)).getText());
        }
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
    }
}
