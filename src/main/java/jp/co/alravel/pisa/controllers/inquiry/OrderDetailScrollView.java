/*
 * ScrollView that draws its normal content and then, while showLotDistribution is set, paints a
 * fixed label in white at the bottom-right corner of the visible area. The paint and the corner
 * margins come from resources once, in the constructor. draw recomputes the position on each pass
 * from the current scroll offset. The flag survives state save and restore by wrapping the
 * parent's state in a Bundle.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.ScrollView;

import jp.co.monex.ms.mt_stock.android.R;

/**
 * 注文詳細画面のスクロールビュー。
 * 複数約定の文言を画面右下に描画する。
 *
 */
public class OrderDetailScrollView extends ScrollView {

	/** 文言描画用のペイント */
	private Paint paint = new Paint();

	/** 複数約定の文言を描画するか否か */
	private boolean showLotDistribution;

	/** 描画用の右マージン */
	private int paddingRight;

	/** 描画用の下マージン */
	private int paddingBottom;

	/**
	 * コンストラクタ。
	 *
	 * @param context コンテキスト
	 * @param attrs 属性
	 */
	public OrderDetailScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(ContextCompat.getColor(context, android.R.color.white));
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);

		Resources res = getResources();
		paint.setTextSize(res.getDimensionPixelSize(R.dimen.text_size_large));

		paddingRight = res.getDimensionPixelSize(R.dimen.multiple_execution_padding_right);
		paddingBottom = res.getDimensionPixelSize(R.dimen.multiple_execution_padding_bottom);
	}

	@Override
	public void draw(Canvas canvas) {
		// The label is drawn after super.draw so it appears above the scrolled content.
		super.draw(canvas);

		if (showLotDistribution) {
			String text = getResources().getString(R.string.detail_multiple_execution_narrow);

			// 表示領域の右下に合わせて描画する
			float width = paint.measureText(text);
			float x = getWidth() - width - paddingRight;
			// Adding getScrollY pins the label to the visible area instead of the content; for
			// example, with scrollY 300, height 800 and a bottom margin of 20, the text baseline
			// is at 1080 in content coordinates, which is 20 pixels above the visible bottom.
			int y = getScrollY() + getHeight() - paddingBottom;

			canvas.drawText(text, x, y, paint);
		}
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		// Only a Bundle is unwrapped; any other state goes to the parent as is and leaves the flag
		// unchanged.
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			showLotDistribution = bundle.getBoolean("showLotDistribution");
			state = bundle.getParcelable("instanceState");
		}
		super.onRestoreInstanceState(state);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		// Wraps the parent's state so the flag is restored together with the scroll position.
		Bundle bundle = new Bundle();
		bundle.putParcelable("instanceState", super.onSaveInstanceState());
		bundle.putBoolean("showLotDistribution", showLotDistribution);

		return bundle;
	}

	/**
	 * 複数約定の文言を表示するか否かを設定します。
	 *
	 * @param show true:表示する / false:表示しない
	 */
	public void setShowLotDistribution(boolean show) {
		showLotDistribution = show;
		// invalidate requests a redraw so the label appears or disappears without waiting for the
		// next scroll.
		invalidate();
	}
}
