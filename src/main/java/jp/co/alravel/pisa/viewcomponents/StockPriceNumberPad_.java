/*
 * Concrete fragment for StockPriceNumberPad that provides the layout, finds the views and binds
 * each key to its pad action. In onCreate it registers itself on its own OnViewChangedNotifier
 * while that notifier is briefly current. onCreateView keeps the root view, and onViewCreated
 * fires the notifier, which runs onViewChanged. onViewChanged assigns spinInput and the decimal
 * button, attaches click listeners to the digit, 0, 00, backspace, point, plus/minus, clear and
 * done keys, and then calls initErrorDialog and initSpinInput. onDestroyView drops the view
 * references, so lookups return null until a new view is created.
 */
package jp.co.alravel.pisa.viewcomponents;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import jp.co.monex.ms.mt_stock.android.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class StockPriceNumberPad_
    extends StockPriceNumberPad
    implements HasViews, OnViewChangedListener
{

    /**
     * Root of the current view hierarchy. It is set in onCreateView, cleared in onDestroyView, and
     * is the only source internalFindViewById searches.
     */
    private View rootView;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    /**
     * Returns a builder whose build() creates this concrete class with the builder's arguments.
     * Unlike newStockPriceNumberPadInstance, it performs no check that a spinParam argument is
     * present.
     */
    public static StockPriceNumberPad_.FragmentBuilder_ builder() {
        return new StockPriceNumberPad_.FragmentBuilder_();
    }

    private void init_(Bundle savedInstanceState) {
        // Registration goes to whichever notifier is current, and onCreate arranges for that to be
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView; onViewChanged's null checks
        // then leave the keys unbound.
        return ((rootView == null)?null:rootView.findViewById(id));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The own notifier is current only for the duration of init_ and the superclass onCreate;
        // the previous one is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes precedence. The stock_price_number_pad layout is
        // inflated only when the superclass returns null, and it is not attached to container, as
        // a fragment view must not be.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view!= null) {
            rootView = view;
        } else {
            rootView = inflater.inflate(R.layout.stock_price_number_pad, container, false);
        }
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing these fields drops the references to the destroyed views. They are assigned
        // again on the next onViewChanged.
        rootView = null;
        spinInput = null;
        button = null;
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // spinInput must be a SpinInputView here, and StockPriceNumberPad's methods cast it
        // further to StockPriceSpinInputView. button is the decimal-point key that setNumber and
        // clear enable or disable.
        spinInput = ((SpinInputView) hasViews.internalFindViewById(R.id.number));
        button = ((Button) hasViews.internalFindViewById(R.id.dot));
        // The nine digit keys all call onPushNumber and pass it the clicked view.
        View view100 = hasViews.internalFindViewById(R.id.button1);
        View view200 = hasViews.internalFindViewById(R.id.button2);
        View view300 = hasViews.internalFindViewById(R.id.button3);
        View view400 = hasViews.internalFindViewById(R.id.button4);
        View view500 = hasViews.internalFindViewById(R.id.button5);
        View view600 = hasViews.internalFindViewById(R.id.button6);
        View view700 = hasViews.internalFindViewById(R.id.button7);
        View view800 = hasViews.internalFindViewById(R.id.button8);
        View view900 = hasViews.internalFindViewById(R.id.button9);
        View button0 = hasViews.internalFindViewById(R.id.button0);
        View button00 = hasViews.internalFindViewById(R.id.button00);
        View buttonBs = hasViews.internalFindViewById(R.id.backspace);
        View buttonPm = hasViews.internalFindViewById(R.id.plus_minus);
        View buttonCl = hasViews.internalFindViewById(R.id.clear);
        View buttonDn = hasViews.internalFindViewById(R.id.done);
        // Each key is optional; if its ID is not in the layout, the lookup returns null and the
        // key stays unbound.
        if (view100 != null) {
            view100.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    StockPriceNumberPad_.this.onPushNumber(view);
                }

            }
            );
        }
        if (view200 != null) {
            view200.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    StockPriceNumberPad_.this.onPushNumber(view);
                }

            }
            );
        }
        if (view300 != null) {
            view300.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    StockPriceNumberPad_.this.onPushNumber(view);
                }

            }
            );
        }
        if (view400 != null) {
            view400.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    StockPriceNumberPad_.this.onPushNumber(view);
                }

            }
            );
        }
        if (view500 != null) {
            view500.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    StockPriceNumberPad_.this.onPushNumber(view);
                }

            }
            );
        }
        if (view600 != null) {
            view600.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    StockPriceNumberPad_.this.onPushNumber(view);
                }

            }
            );
        }
        if (view700 != null) {
            view700.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    StockPriceNumberPad_.this.onPushNumber(view);
                }

            }
            );
        }
        if (view800 != null) {
            view800.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    StockPriceNumberPad_.this.onPushNumber(view);
                }

            }
            );
        }
        if (view900 != null) {
            view900.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    StockPriceNumberPad_.this.onPushNumber(view);
                }

            }
            );
        }
        if (button0 != null) {
            button0.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    // The 0 and 00 keys have their own handlers instead of onPushNumber.
                    StockPriceNumberPad_.this.onPushZero(view);
                }

            }
            );
        }
        if (button00 != null) {
            button00.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    StockPriceNumberPad_.this.onPushZeroZero(view);
                }

            }
            );
        }
        if (buttonBs != null) {
            buttonBs.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    // Backspace goes through onBackspace, which StockPriceNumberPad does not
                    // override here.
                    StockPriceNumberPad_.this.onBackspace(view);
                }

            }
            );
        }
        // The point key is bound through the button field, so it is the same view that setNumber
        // and clear enable or disable.
        if (button!= null) {
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    StockPriceNumberPad_.this.onDot(view);
                }

            }
            );
        }
        if (buttonPm!= null) {
            buttonPm.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    // Plus/minus, clear and done have separate handlers; clear and done take no
                    // view argument.
                    StockPriceNumberPad_.this.onPushPlusMinus(view);
                }

            }
            );
        }
        if (buttonCl!= null) {
            buttonCl.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    // This dispatches to StockPriceNumberPad.clear, which resets the display to
                    // whole numbers.
                    StockPriceNumberPad_.this.clear();
                }

            }
            );
        }
        if (buttonDn!= null) {
            buttonDn.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view) {
                    // done is inherited from NumberPad; the validate override in
                    // StockPriceNumberPad holds the price checks.
                    StockPriceNumberPad_.this.done();
                }

            }
            );
        }
        // These run after every listener is bound. initSpinInput reaches
        // StockPriceNumberPad.initSpinInput, which casts spinInput, so spinInput must already be
        // assigned above.
        initErrorDialog();
        initSpinInput();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This fires after the superclass's onViewCreated, when rootView is already set, so
        // internalFindViewById can find the keys.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<StockPriceNumberPad_.FragmentBuilder_, StockPriceNumberPad>
    {


        @Override
        public StockPriceNumberPad build() {
            // The arguments come straight from the builder; the pad's methods expect them to hold
            // a StockPriceSpinInputParameter under "spinParam".
            StockPriceNumberPad_ fragment_ = new StockPriceNumberPad_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
