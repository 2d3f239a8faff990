/*
 * Subclass of the NumberPad fragment that keeps the pad's root view, finds its keys once that view
 * exists, and routes each key's click to a NumberPad handler. onCreate installs this instance's
 * notifier and registers the fragment on it. onCreateView supplies the view, falling back to the
 * number_pad layout. onViewCreated then fires the notifier, which calls onViewChanged to look up
 * views, attach listeners and run the pad's own setup. onDestroyView drops every view reference so
 * a later onViewCreated can bind afresh, and builder() creates instances carrying an arguments
 * bundle.
 */
package jp.co.alravel.pisa.viewcomponents;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import jp.co.monex.ms.mt_stock.android.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NumberPad_
    extends NumberPad
    implements HasViews
              ,OnViewChangedListener
{
    /**
     * Holds whatever onCreateView returned; it is null before that call and again after
     * onDestroyView.
     */
    private View rootView;
    /**
     * Notifier owned by this instance: onCreate installs it so the registration in init_ lands
     * here, and onViewCreated fires it.
     */
    private final OnViewChangedNotifier helper = new OnViewChangedNotifier();

    @Override
    public final <T extends View >T internalFindViewById(int id) {
        // Lookups made before onCreateView or after onDestroyView yield null, so onViewChanged
        // skips every key.
        if (rootView == null) {
            return null;
        }
        return ((T) rootView.findViewById(id));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(helper);
        init_(savedInstanceState);
        // super.onCreate also runs while helper is still installed, after this fragment has
        // registered itself.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        // Registers on whichever notifier is installed, which during onCreate is helper.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public final android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
        // The parent's view takes priority; the number_pad layout is inflated only when the parent
        // returns null.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to
            // container itself.
            rootView = inflater.inflate(R.layout.number_pad, container, false);
        }
        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing these lets the destroyed views be released; onViewChanged fills them again when
        // a new view is created.
        rootView = null;
        spinInput = null;
        button = null;
    }

    @Override
    public final void onViewChanged(HasViews hasViews) {
        // spinInput and button are NumberPad fields; the casts throw if the layout puts other view
        // types under these ids.
        spinInput = ((SpinInputView) hasViews.internalFindViewById(R.id.number));
        button = ((Button) hasViews.internalFindViewById(R.id.dot));
        // Keys with no field are kept only long enough to attach their listeners.
        View button1 = hasViews.internalFindViewById(R.id.button1);
        View button2 = hasViews.internalFindViewById(R.id.button2);
        View button3 = hasViews.internalFindViewById(R.id.button3);
        View button4 = hasViews.internalFindViewById(R.id.button4);
        View button5 = hasViews.internalFindViewById(R.id.button5);
        View button6 = hasViews.internalFindViewById(R.id.button6);
        View button7 = hasViews.internalFindViewById(R.id.button7);
        View button8 = hasViews.internalFindViewById(R.id.button8);
        View button9 = hasViews.internalFindViewById(R.id.button9);
        View button0 = hasViews.internalFindViewById(R.id.button0);
        View button00 = hasViews.internalFindViewById(R.id.button00);
        View backspaceButton = hasViews.internalFindViewById(R.id.backspace);
        View plusMinusButton = hasViews.internalFindViewById(R.id.plus_minus);
        View clearButton = hasViews.internalFindViewById(R.id.clear);
        View doneButton = hasViews.internalFindViewById(R.id.done);
        // A key missing from the layout comes back null and is skipped, so it simply gets no
        // handler.
        if (button1!= null) {
            button1.setOnClickListener(new android.view.View .OnClickListener() {


                @Override
                public void onClick(View view) {
                    // Digits 1 to 9 share onPushNumber, which receives the clicked view so it can
                    // tell which key was pressed.
                    NumberPad_ .this.onPushNumber(view);
                }

            }
            );
        }
        if (button2!= null) {
            button2.setOnClickListener(new android.view.View .OnClickListener() {


                @Override
                public void onClick(View view) {
                    NumberPad_ .this.onPushNumber(view);
                }

            }
            );
        }
        if (button3!= null) {
            button3.setOnClickListener(new android.view.View .OnClickListener() {


                @Override
                public void onClick(View view) {
                    NumberPad_ .this.onPushNumber(view);
                }

            }
            );
        }
        if (button4!= null) {
            button4.setOnClickListener(new android.view.View .OnClickListener() {


                @Override
                public void onClick(View view) {
                    NumberPad_ .this.onPushNumber(view);
                }

            }
            );
        }
        if (button5!= null) {
            button5.setOnClickListener(new android.view.View .OnClickListener() {


                @Override
                public void onClick(View view) {
                    NumberPad_ .this.onPushNumber(view);
                }

            }
            );
        }
        if (button6!= null) {
            button6.setOnClickListener(new android.view.View .OnClickListener() {


                @Override
                public void onClick(View view) {
                    NumberPad_ .this.onPushNumber(view);
                }

            }
            );
        }
        if (button7!= null) {
            button7.setOnClickListener(new android.view.View .OnClickListener() {


                @Override
                public void onClick(View view) {
                    NumberPad_ .this.onPushNumber(view);
                }

            }
            );
        }
        if (button8!= null) {
            button8.setOnClickListener(new android.view.View .OnClickListener() {


                @Override
                public void onClick(View view) {
                    NumberPad_ .this.onPushNumber(view);
                }

            }
            );
        }
        if (button9!= null) {
            button9.setOnClickListener(new android.view.View .OnClickListener() {


                @Override
                public void onClick(View view) {
                    NumberPad_ .this.onPushNumber(view);
                }

            }
            );
        }
        if (button0!= null) {
            button0.setOnClickListener(new android.view.View .OnClickListener() {


                @Override
                public void onClick(View view) {
                    // The 0 and 00 keys have their own handlers rather than going through
                    // onPushNumber.
                    NumberPad_ .this.onPushZero(view);
                }

            }
            );
        }
        if (button00!= null) {
            button00.setOnClickListener(new android.view.View .OnClickListener() {


                @Override
                public void onClick(View view) {
                    NumberPad_ .this.onPushZeroZero(view);
                }

            }
            );
        }
        if (backspaceButton!= null) {
            backspaceButton.setOnClickListener(new android.view.View .OnClickListener() {


                @Override
                public void onClick(View view) {
                    NumberPad_ .this.onBackspace(view);
                }

            }
            );
        }
        // The dot key is the button field looked up from R.id.dot.
        if (button!= null) {
            button.setOnClickListener(new android.view.View .OnClickListener() {


                @Override
                public void onClick(View view) {
                    NumberPad_ .this.onDot(view);
                }

            }
            );
        }
        if (plusMinusButton!= null) {
            plusMinusButton.setOnClickListener(new android.view.View .OnClickListener() {


                @Override
                public void onClick(View view) {
                    NumberPad_ .this.onPushPlusMinus(view);
                }

            }
            );
        }
        if (clearButton!= null) {
            clearButton.setOnClickListener(new android.view.View .OnClickListener() {


                @Override
                public void onClick(View view) {
                    // clear and done take no view argument, unlike the key handlers above.
                    NumberPad_ .this.clear();
                }

            }
            );
        }
        if (doneButton!= null) {
            doneButton.setOnClickListener(new android.view.View .OnClickListener() {


                @Override
                public void onClick(View view) {
                    NumberPad_ .this.done();
                }

            }
            );
        }
        // Runs only after every listener is attached and spinInput and button are set, with the
        // error dialog set up before the spin input.
        initErrorDialog();
        initSpinInput();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires after super.onViewCreated, so rootView is already set and lookups succeed; this
        // triggers onViewChanged each time a view is created.
        helper.notifyViewChanged(this);
    }

    /**
     * Each call returns a fresh builder whose arguments go to the fragment it builds.
     */
    public static NumberPad_ .FragmentBuilder_ builder() {
        return new NumberPad_ .FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, NumberPad>
    {


        @Override
        public NumberPad build() {
            // Returns the subclass, typed as NumberPad, so the listener wiring above takes effect.
            NumberPad_ fragment_ = new NumberPad_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
