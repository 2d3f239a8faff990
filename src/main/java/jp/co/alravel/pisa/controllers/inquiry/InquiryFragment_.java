/*
 * Wires InquiryFragment to the inquiry layout through the fragment lifecycle. onCreate registers
 * the fragment on its own OnViewChangedNotifier. onCreateView keeps the parent's view or inflates
 * the layout, storing it as rootView_. onViewCreated fires the notifier, so onViewChanged looks up
 * the title, buttons, menu radio group and pager, attaches click handlers, and then calls
 * initViews and initInquiryMenu. onDestroyView clears the root and every bound field, and the next
 * view creation binds them again; the static builder makes instances that carry an argument
 * bundle.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.PisaRadioGroup;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class InquiryFragment_ extends InquiryFragment
    implements HasViews, OnViewChangedListener {

    private View rootView_;

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    public InquiryFragment_() {
        super();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // There is no root before onCreateView or after onDestroyView, so every lookup in that
        // window returns null.
        if (rootView_ == null) {
            return null;
        }
        return rootView_.findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in around init_ and the parent onCreate so any listener
        // registered during them attaches to this fragment's notifier; the previous notifier is
        // restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // A view returned by the parent's onCreateView wins; the layout is inflated only when the
        // parent returns null, with attachToRoot false because the fragment manager adds the view
        // to the container.
        rootView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView_ == null) {
            rootView_ = inflater.inflate(R.layout.inquiry, container, false);
        }
        return rootView_;
    }

    @Override
    public void onDestroyView() {
        // Fields are cleared after the parent's teardown so the fragment keeps no references into
        // the destroyed view tree while it exists without a view.
        super.onDestroyView();
        rootView_ = null;
        titleText = null;
        symbolListButton = null;
        symbolListExtraButton = null;
        menuGroup = null;
        addButton = null;
        viewPager = null;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        titleText = (TextView) hasViews.internalFindViewById(R.id.title);
        symbolListButton = (ImageButton) hasViews.internalFindViewById(R.id.updown);
        symbolListExtraButton = (Button) hasViews.internalFindViewById(R.id.edit);
        menuGroup = (PisaRadioGroup) hasViews.internalFindViewById(R.id.inquiry_menu);
        addButton = (Button) hasViews.internalFindViewById(R.id.open_interest_list);
        viewPager = (ViewPager) hasViews.internalFindViewById(R.id.pager);
        // These three views only receive click handlers and are not kept in fields.
        View view_symbolList = hasViews.internalFindViewById(R.id.symbol_list);
        View view_stockBalanceList = hasViews.internalFindViewById(R.id.stock_balance_list);
        View view_orderList = hasViews.internalFindViewById(R.id.order_list);
        // Each listener is attached only when its id exists in the inflated layout; a layout
        // without one of these views simply lacks that action.
        if (view_symbolList != null) {
            view_symbolList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InquiryFragment_.this.gotoSymbolList();
                }
            });
        }
        if (view_stockBalanceList != null) {
            view_stockBalanceList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InquiryFragment_.this.gotoStockBalanceList();
                }
            });
        }
        if (addButton != null) {
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InquiryFragment_.this.gotoOpenInterestList();
                }
            });
        }
        if (view_orderList != null) {
            view_orderList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InquiryFragment_.this.gotoOrderList();
                }
            });
        }
        if (symbolListButton != null) {
            symbolListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InquiryFragment_.this.onClickUpdown();
                }
            });
        }
        if (symbolListExtraButton != null) {
            symbolListExtraButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InquiryFragment_.this.onClickEdit();
                }
            });
        }
        // Runs last, after every field and listener is set, so initViews and initInquiryMenu can
        // rely on the bound views.
        initViews();
        initInquiryMenu();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after the parent's onViewCreated, when rootView_ already holds the new tree, so
        // the lookups in onViewChanged search that tree.
        viewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, InquiryFragment> {

        @Override
        public InquiryFragment build() {
            InquiryFragment_ fragment_ = new InquiryFragment_();
            // args is the bundle the builder has accumulated, and it becomes the fragment's
            // arguments before the fragment is returned.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
