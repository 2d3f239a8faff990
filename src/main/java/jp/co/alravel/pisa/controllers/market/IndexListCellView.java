/*
 * List row for an index symbol: createView writes the short name, last time, last price, change
 * and change ratio, and starts each value's flash with the matching blink time from the blink
 * info.
 */
package jp.co.alravel.pisa.controllers.market;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.alravel.pisa.dto.blink.PriceBlinkInfo;
import jp.co.alravel.pisa.models.price.Price;
import jp.co.alravel.pisa.models.symbol.Symbol;
import jp.co.alravel.pisa.viewcomponents.format.ChangeRatioColorTextView;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeRatioView;
import jp.co.alravel.pisa.viewcomponents.format.PriceChangeView;
import jp.co.alravel.pisa.viewcomponents.format.PriceView;

/**
 * インデックスリスト行。
 */
public class IndexListCellView extends LinearLayout {

	ChangeRatioColorTextView changeRatioColorText;

	TextView nameView;

	DateTextView timeView;

	PriceView lastView;

	PriceChangeView changeView;

	PriceChangeRatioView changeRatioView;

	/**
	 * <p>
	 * コンストラクタ。
	 * </p>
	 * @param context {@link Context}オブジェクト
	 */
	public IndexListCellView(Context context) {
		super(context);
	}

	/**
	 * <p>
	 * ビュー作成。
	 * </p>
	 * @param symbol {@link Symbol}
	 * @param price Price
	 * @param blinkInfo ブリンク情報オブジェクト
	 */
	public void createView(final Symbol symbol, Price<? extends Symbol> price, PriceBlinkInfo blinkInfo) {
		// A missing price becomes an empty Price so the views still get values; blinkInfo has no
		// such fallback and must be non-null.
		if (price == null) {
			price = new Price<Symbol>();
		}

		// The change ratio is given both to this view and to changeRatioView below.
		this.changeRatioColorText.setChangeRatio(price.getChangeRatio());

		this.nameView.setText(symbol.getNameShort());

		this.timeView.setDate(price.getLastTime());
		this.timeView.flash(blinkInfo.getLastTimeBlinkTime());

		// The last price and change views take their format from the symbol before the value is
		// set; changeRatioView is given no symbol format.
		this.lastView.setPriceFormatFromSymbol(symbol);
		this.lastView.setValue(price.getLast());
		this.lastView.flash(blinkInfo.getLastBlinkTime());

		this.changeView.setPriceFormatFromSymbol(symbol);
		this.changeView.setValue(price.getChange());
		this.changeView.flash(blinkInfo.getChangeBlinkTime());

		this.changeRatioView.setValue(price.getChangeRatio());
		this.changeRatioView.flash(blinkInfo.getChangeRatioBlinkTime());
	}
}
