package jp.co.alravel.pisa.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ProgressBar;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.StandIns;
import jp.co.monex.ms.mt_stock.android.R;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @BeforeClass
    public static void servers() {
        StandIns.hts();
    }

    @Test
    public void startShowsTheSplashScreenOfTheRealApplication() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof PisaApplication);
        assertNotNull(PisaApplication.getInstance().initializer);

        AppHost host = AppHost.launch();

        assertEquals(SplashActivity_.class, host.current().getClass());
        ProgressBar progress = host.current().findViewById(R.id.progress);
        assertEquals(View.VISIBLE, progress.getVisibility());
    }
}
