package jp.co.alravel.pisa.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.Flows;
import jp.co.alravel.pisa.StandIns;
import jp.co.monex.ms.mt_stock.android.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MenuTabTest {

    @BeforeClass
    public static void servers() {
        StandIns.hts();
    }

    @Test
    public void menuTab() throws Exception {
        AppHost host = AppHost.launch();
        TabActivity_ tabs = Flows.login(host);
        host.run(500);
        for (android.app.Dialog d : AppHost.dialogs()) d.dismiss();
        tabs.findViewById(R.id.tab_menu).performClick();
        host.run(1000);
        host.screenshot(new File(StandIns.projectDir(), "target/menu-icon.png"));
        System.out.println("texts: " + host.texts());
        tabs.findViewById(R.id.menu_list).performClick();
        host.run(1000);
        host.screenshot(new File(StandIns.projectDir(), "target/menu-list.png"));
        System.out.println("texts: " + host.texts());
        tabs.findViewById(R.id.tab_inquiry).performClick();
        host.run(1000);
        host.screenshot(new File(StandIns.projectDir(), "target/menu-inq.png"));
        tabs.findViewById(R.id.tab_menu).performClick();
        host.run(1000);
        System.out.println("texts: " + host.texts());
        tabs.findViewById(R.id.logout).performClick();
        host.run(2000);
        System.out.println("after logout: " + host.current() + host.texts());
    }
}
