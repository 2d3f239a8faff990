package jp.co.alravel.pisa.scratch;

import android.os.Bundle;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.Flows;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.controllers.TabActivity_;
import jp.co.alravel.pisa.controllers.symbol.SymbolFragment_;
import jp.co.alravel.pisa.models.symbol.Stock;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderScratch {
    @BeforeClass
    public static void servers() {
        StandIns.hts();
    }

    @Test
    public void explore() throws Exception {
        AppHost host = AppHost.launch();
        TabActivity_ tabs = Flows.login(host);
        Bundle params = new Bundle();
        params.putString("show", "priceBoard");
        params.putSerializable("symbol", Stock.findOne("7203", "001"));
        tabs.loadFragment(SymbolFragment_.class, true, params);
        host.run(8000);
        System.out.println("TEXTS " + host.texts());
        host.screenshot(new File("target/scratch1.png"));
        System.out.println("RECEIVED " + StandIns.hts().received());
    }
}
