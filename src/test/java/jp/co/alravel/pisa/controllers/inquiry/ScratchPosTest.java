package jp.co.alravel.pisa.controllers.inquiry;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import jp.co.alravel.pisa.AppHost;
import jp.co.alravel.pisa.StandIns;
import jp.co.alravel.pisa.controllers.symbol.SymbolFragment_;
import jp.co.monex.ms.mt_stock.android.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchPosTest {
    @BeforeClass
    public static void servers() {
        StandIns.hts();
    }

    @Test
    public void run() throws Exception {
        AppHost host = AppHost.launch();
        InquiryFragment_ inquiry = InquiryTab.open(host);
        OpenInterestListFragment_ page = InquiryTab.page(host, inquiry, R.id.open_interest_list, 2);
        host.run(3000);
        System.out.println("ROWS " + InquiryTab.rows(page.listView));
        page.listView.getChildAt(0).findViewById(R.id.open_interest_detail_button).performClick();
        OpenInterestDetailFragment_ detail = InquiryTab.await(host, OpenInterestDetailFragment_.class);
        System.out.println("DETAIL " + InquiryTab.texts(detail.getView()));
        host.screenshot(new File("target/p1.png"));
        InquiryTab.click(detail, R.id.back);
        InquiryTab.await(host, InquiryFragment_.class);
        host.run(1000);
        System.out.println("ROWS2 " + InquiryTab.rows(page.listView));
        InquiryTab.tap(page.listView, 0);
        SymbolFragment_ symbol = InquiryTab.await(host, SymbolFragment_.class);
        host.run(3000);
        System.out.println("SYMBOL " + symbol.getArguments() + " " + host.texts());
        System.out.println("CHILD " + symbol.getChildFragmentManager().getFragments());
        host.screenshot(new File("target/p2.png"));
    }
}
