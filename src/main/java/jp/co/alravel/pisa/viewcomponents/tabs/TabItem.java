/*
 * Tab label that draws a badge over the top-right corner of its top compound icon. setBadge loads
 * the drawable from a resource id and redraws. A positive id is saved in the instance state, and
 * the drawable is reloaded from it on restore.
 */
package jp.co.alravel.pisa.viewcomponents.tabs;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

import jp.co.monex.ms.mt_stock.android.R;

public class TabItem extends TextView {
	public Drawable badgeDrawable;
	public int badgeId;
	

	public TabItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);

		if (badgeDrawable != null) {			
			// Index 1 of getCompoundDrawables is the top drawable; the badge is placed from its
			// bounds, so a top icon must be set.
			Drawable icon = getCompoundDrawables()[1];
		
			canvas.save();
		
			final int badgeSize = (int) getResources().getDimension(R.dimen.badge_size);
			// Example: width 200 and badge size 40 shift the canvas by 80 px. The badge's right
			// and top edges then align with the icon's right and top edges.
			canvas.translate((getWidth() - badgeSize) / 2, 0);
			final Rect r = icon.getBounds();
			badgeDrawable.setBounds(r.right - badgeSize, r.top, r.right, r.top + badgeSize);
		
			badgeDrawable.draw(canvas);
		
			canvas.restore();
		}
	}
	
	@Override
	public void onRestoreInstanceState(Parcelable p) {
		if (p instanceof Bundle) {
			final Bundle bundle = (Bundle) p;
			if (bundle.containsKey("badgeId")) {
				badgeId = bundle.getInt("badgeId");
				badgeDrawable = ContextCompat.getDrawable(getContext(), badgeId);
			}
			p = bundle.getParcelable("instanceState");
		}
		super.onRestoreInstanceState(p);
	}

	@Override
	public Parcelable onSaveInstanceState() {
		final Bundle bundle = new Bundle();
		bundle.putParcelable("instanceState", super.onSaveInstanceState());
		if (badgeId > 0) {
			bundle.putInt("badgeId", badgeId);
		}
		return bundle;
	}

	public void setBadge(int resId) {
		// The same id returns early so nothing is reloaded; otherwise the new drawable copies the
		// view's current drawable state.
		if (badgeId == resId) {
			return;
		}
		
		badgeId = resId;
		badgeDrawable = ContextCompat.getDrawable(getContext(), resId);
		// The drawable has no callback, so it cannot invalidate the view itself; the invalidate
		// below triggers the redraw.
		badgeDrawable.setCallback(null);
		badgeDrawable.setState(getDrawableState());
		
		invalidate();
	}
}
