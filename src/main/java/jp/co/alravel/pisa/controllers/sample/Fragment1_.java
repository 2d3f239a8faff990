/*
 * Binds an order-sample screen's layout to the click and selection handlers of
 * OrderSampleTabFragment. In onCreate, this instance's OnViewChangedNotifier is made the current
 * one just long enough to register the fragment as its listener. onCreateView keeps the root view,
 * and onViewCreated fires the notifier. That calls onViewChanged, which looks views up by id,
 * stores the spinner in accountTypeSpinner and wires each button to one superclass method.
 * onDestroyView drops the root view and the spinner, so lookups return null until the next view is
 * created.
 */
package jp.co.alravel.pisa.controllers.sample;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.viewcomponents.EnumSpinner;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class Fragment1_ extends OrderSampleTabFragment implements HasViews, OnViewChangedListener {

	/**
	 * Root of the current view hierarchy; null before onCreateView and after onDestroyView, which
	 * makes internalFindViewById return null at those times.
	 */
	private View rootView_;
	/**
	 * Per-instance notifier; listeners registered on it during onCreate are called when
	 * onViewCreated fires it.
	 */
	private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

	/**
	 * Way to create the fragment with arguments: put values on the returned builder, then call
	 * build().
	 */
	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	/**
	 * Registers with whichever notifier is current at the moment, so it must run while
	 * viewChangedNotifier_ is installed, as onCreate arranges.
	 */
	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
	}

	@Override
	@SuppressWarnings("unchecked")
	public final <T extends View> T internalFindViewById(int id) {
		// The cast is unchecked: if the caller's T does not match the real view type, a
		// ClassCastException is thrown where the result is assigned.
		return rootView_ == null ? null : (T) rootView_.findViewById(id);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		// replaceNotifier swaps the static current notifier and returns the old one. Any
		// registration made in init_ or in the superclass's onCreate goes to this instance's
		// notifier, and restoring the old one afterwards keeps later registrations elsewhere off
		// it.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The superclass's view takes precedence; fragment1_1 is inflated only when super returns
		// null. attachToRoot is false because the fragment manager adds the view to the container
		// itself, and the container is passed only for layout parameters.
		rootView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (rootView_ == null) {
			rootView_ = inflater.inflate(R.layout.fragment1_1, container, false);
		}
		return rootView_;
	}

	@Override
	public final void onDestroyView() {
		super.onDestroyView();
		rootView_ = null;
		// Clearing the spinner keeps the fragment from holding the destroyed view tree while the
		// fragment itself lives on; onViewChanged sets it again for the next view.
		accountTypeSpinner = null;
	}

	@Override
	public final void onViewChanged(HasViews hasViews) {
		// Any lookup may return null when the layout lacks that id. Each listener below is
		// attached only behind a null check, so a missing view is skipped without error.
		accountTypeSpinner = (EnumSpinner) hasViews.internalFindViewById(R.id.spinner);
		View view_main = hasViews.internalFindViewById(R.id.main);
		View view_btn = hasViews.internalFindViewById(R.id.btn);
		View view_spinnerSelect = hasViews.internalFindViewById(R.id.spinnerSelect);
		View view_message = hasViews.internalFindViewById(R.id.message);
		View view_confirm1 = hasViews.internalFindViewById(R.id.confirm1);
		View view_confirm2 = hasViews.internalFindViewById(R.id.confirm2);
		View view_order_fetch_test = hasViews.internalFindViewById(R.id.order_fetch_test);
		View view_changeEquityOrderAuth = hasViews.internalFindViewById(R.id.changeEquityOrderAuth);
		View view_changeEquityOrder = hasViews.internalFindViewById(R.id.changeEquityOrder);
		View view_cancelEquityOrder = hasViews.internalFindViewById(R.id.cancelEquityOrder);

		View view_closeOrderAuth = hasViews.internalFindViewById(R.id.closeOrderAuthButton);
		View view_closeOrder = hasViews.internalFindViewById(R.id.closeOrderButton);

		View view_newOrderUpdateAuth = hasViews
				.internalFindViewById(R.id.newOrderUpdateAuthButton);
		View view_newOrderUpdate = hasViews.internalFindViewById(R.id.newOrderUpdateButton);
		View view_closeOrderUpdateAuth = hasViews
				.internalFindViewById(R.id.closeOrderUpdateAuthButton);
		View view_closeOrderUpdate = hasViews.internalFindViewById(R.id.closeOrderUpdateButton);

		View view_marginOrderCancel = hasViews.internalFindViewById(R.id.marginOrderCancelButton);

		// Each button maps to one no-argument superclass method, and the clicked view is not
		// passed on.
		if (view_main != null) {
			view_main.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Fragment1_.this.gotoMainActivity();
				}
			});
		}

		if (view_btn != null) {
			view_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Fragment1_.this.showSpinnerValue();
				}
			});
		}

		if (view_spinnerSelect != null) {
			view_spinnerSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Fragment1_.this.spinnerSelect();
				}
			});
		}

		if (view_message != null) {
			view_message.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Fragment1_.this.showMessage();
				}
			});
		}

		if (view_confirm1 != null) {
			view_confirm1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Fragment1_.this.showConfirm1();
				}
			});
		}

		if (view_confirm2 != null) {
			view_confirm2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Fragment1_.this.showConfirm2();
				}
			});
		}

		if (view_order_fetch_test != null) {
			view_order_fetch_test.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Fragment1_.this.orderFetchTest();
				}
			});
		}

		if (view_changeEquityOrderAuth != null) {
			view_changeEquityOrderAuth.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Fragment1_.this.changeEquityOrderAuth();
				}
			});
		}

		if (view_changeEquityOrder != null) {
			view_changeEquityOrder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Fragment1_.this.changeEquityOrder();
				}
			});
		}
		if (view_cancelEquityOrder != null) {
			view_cancelEquityOrder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Fragment1_.this.cancelEquityOrder();
				}
			});
		}
		if (view_closeOrderAuth != null) {
			view_closeOrderAuth.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Fragment1_.this.closerOrderAuth();
				}
			});
		}
		if (view_closeOrder != null) {
			view_closeOrder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Fragment1_.this.closerOrder();
				}
			});
		}
		if (view_newOrderUpdateAuth != null) {
			view_newOrderUpdateAuth.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Fragment1_.this.newOrderUpdateAuth();
				}
			});
		}
		if (view_newOrderUpdate != null) {
			view_newOrderUpdate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Fragment1_.this.newOrderUpdate();
				}
			});
		}
		if (view_closeOrderUpdateAuth != null) {
			view_closeOrderUpdateAuth.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Fragment1_.this.closeOrderUpdateAuth();
				}
			});
		}
		if (view_closeOrderUpdate != null) {
			view_closeOrderUpdate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Fragment1_.this.closeOrderUpdate();
				}
			});
		}
		if (view_marginOrderCancel != null) {
			view_marginOrderCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Fragment1_.this.marginOrderCancel();
				}
			});
		}

		// A selection passes true and the position. onNothingSelected passes false with -1, so the
		// handler has to check the flag before using the position as an index.
		if (accountTypeSpinner != null) {
			accountTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					Fragment1_.this.itemSelectedOnSpinner(true, position);
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					Fragment1_.this.itemSelectedOnSpinner(false, -1);
				}
			});
		}

		// Runs after accountTypeSpinner and all listeners are set, and again each time a new view
		// is created.
		initPickerTarget();
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// super.onViewCreated runs first; then onViewChanged binds the view that now exists.
		viewChangedNotifier_.notifyViewChanged(this);
	}

	/**
	 * The builder's inherited args bundle becomes the new fragment's arguments, and build()
	 * returns it typed as OrderSampleTabFragment.
	 */
	public static class FragmentBuilder_
			extends
			FragmentBuilder<FragmentBuilder_, OrderSampleTabFragment> {
		@Override
		public OrderSampleTabFragment build() {
			Fragment1_ fragment_ = new Fragment1_();
			fragment_.setArguments(args);
			return fragment_;
		}
	}

}
