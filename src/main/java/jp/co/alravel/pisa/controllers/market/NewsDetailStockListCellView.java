/*
 * Row showing one stock's code and name; both text views must be bound before createView is
 * called.
 */
package jp.co.alravel.pisa.controllers.market;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NewsDetailStockListCellView extends LinearLayout {
  TextView codeView;

  TextView nameView;

  public NewsDetailStockListCellView(final Context context) {
    super(context);
  }

  public void createView(final String code, final String name) {
    this.codeView.setText(code);
    this.nameView.setText(name);
  }
}
