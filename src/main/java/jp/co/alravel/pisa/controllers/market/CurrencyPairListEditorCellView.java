/*
 * Editor row for one currency pair: it shows the pair's name and an enabled checkbox whose changes
 * are written straight to the pair, while refusing to let every pair in the shared list become
 * disabled.
 */
package jp.co.alravel.pisa.controllers.market;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import jp.co.alravel.pisa.models.symbol.CurrencyPair;

public class CurrencyPairListEditorCellView extends LinearLayout {

	ImageView dragHandle;

	TextView nameView;

	CheckBox enabledCheckBox;

	private CurrencyPair currentPair;
	private List<CurrencyPair> currencyPairs;

	public CurrencyPairListEditorCellView(Context context) {
		super(context);
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setOrientation(HORIZONTAL);
	}

	/**
	 * Also returns true for an empty list; currencyPairs must first be set through
	 * setCurrencyPairList.
	 */
	private boolean isDisabledAll() {
		for (CurrencyPair pair : currencyPairs) {
			if (pair.isEnabled()) {
				return false;
			}
		}
		return true;
	}

	protected void onCheckChanged(CompoundButton view, boolean checked) {
		currentPair.setEnabled(checked);

		// 全通貨ペアが無効になる場合は有効に戻す
		if (isDisabledAll()) {
			enabledCheckBox.setChecked(true);
			currentPair.setEnabled(true);
		}
	}

	public void setCurrencyPairList(List<CurrencyPair> currencyPairs) {
		this.currencyPairs = currencyPairs;
	}

	public void update(CurrencyPair pair) {
		// Set before setChecked, because a state change there fires the checkbox listener, which
		// calls onCheckChanged on currentPair.
		this.currentPair = pair;

		// bind
		enabledCheckBox.setChecked(pair.isEnabled());
		nameView.setText(pair.getName());
	}

}
