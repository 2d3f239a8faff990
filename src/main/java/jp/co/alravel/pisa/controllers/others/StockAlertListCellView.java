/*
 * Displays one stock alert as a list row: symbol name, code and exchange, the trigger type and
 * value with a unit, the condition type, and either the trigger date and icon or a not-triggered
 * label. The view fields are package-private and are assigned from the inflated layout by
 * StockAlertListCellView_, so updateView works only on an instance built that way; with this
 * constructor alone they stay null.
 */
package jp.co.alravel.pisa.controllers.others;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.enums.StockAlertTriggerStatusType;
import jp.co.alravel.pisa.models.StockAlert;
import jp.co.alravel.pisa.models.symbol.Symbol;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;
import jp.co.alravel.pisa.viewcomponents.format.NumberTextView;

public class StockAlertListCellView extends RelativeLayout {

    TextView nameText;

    TextView codeText;

    TextView exchangeNameText;

    TextView triggerTypeText;

    NumberTextView triggerValueText;

    TextView noValueText;

    View valueView;

    TextView unitText;

    TextView conditionTypeText;

    TextView notTriggeredText;

    DateTextView triggerDateYmdText;

    DateTextView triggerDateHmText;

    ImageView triggerIcon;

    public StockAlertListCellView(Context context) {
        super(context);
    }

    /**
     * Requires a non-null alert, symbol and trigger type, since switching on a null enum throws
     * NullPointerException. Each branch sets the visibility of both views in each pair, so a
     * reused row shows no leftovers from a previous alert.
     */
    public void updateView(StockAlert stockAlert) {
        PisaApplication app = PisaApplication.getInstance();
        Symbol symbol = stockAlert.getSymbol();
        nameText.setText(symbol.getNameShort());
        codeText.setText(symbol.getDisplayCode());
        exchangeNameText.setText(symbol.getDisplayExchangeName());

        triggerTypeText.setText(app.getEnumText(stockAlert.getTriggerType(), ""));
        BigDecimal value = stockAlert.getTriggerValue();
        switch (stockAlert.getTriggerType()) {
            case UP_DOWN_RATIO:
                valueView.setVisibility(View.VISIBLE);
                noValueText.setVisibility(View.GONE);

                // The percentage keeps the value's own scale: 1.50 has scale 2, giving format
                // %1$,.2f and two decimals.
                triggerValueText.setFormat("%1$,." + value.scale() + "f");
                triggerValueText.setValue(value);
                unitText.setText(R.string.percent);
                break;

            case STOCK_PRICE:
                valueView.setVisibility(View.VISIBLE);
                noValueText.setVisibility(View.GONE);

                // show only the significant decimal places
                int scale = value.stripTrailingZeros().scale();
                // stripTrailingZeros can give a negative scale: 1500 becomes 1.5E+3 with scale -2,
                // clamped here to 0 so the format is %1$,.0f; 1500.50 becomes 1500.5 with scale 1.
                scale = (scale < 0) ? 0 : scale;
                triggerValueText.setFormat("%1$,." + scale + "f");
                triggerValueText.setValue(value);
                unitText.setText(R.string.yen);
                break;

            case VOLUME:
                valueView.setVisibility(View.VISIBLE);
                noValueText.setVisibility(View.GONE);

                // Volume is always shown without decimals, whatever the value's scale.
                triggerValueText.setFormat("%1$,.0f");
                triggerValueText.setValue(value);
                unitText.setText(R.string.security);
                break;

            default:
                // Any other trigger type hides the value row and shows the no-value text in its
                // place.
                valueView.setVisibility(View.GONE);
                noValueText.setVisibility(View.VISIBLE);
                break;
        }
        this.conditionTypeText.setText(app.getEnumText(stockAlert.getTriggerConditionType(),
                ""));

        // Any status other than TRIGGERED, null included, takes the not-triggered branch, since ==
        // does not throw on null.
        if (stockAlert.getTriggerStatusType() == StockAlertTriggerStatusType.TRIGGERED) {
            triggerDateYmdText.setDate(stockAlert.getTriggerDatetime());
            triggerDateHmText.setDate(stockAlert.getTriggerDatetime());

            notTriggeredText.setVisibility(View.GONE);
            triggerDateYmdText.setVisibility(View.VISIBLE);
            triggerDateHmText.setVisibility(View.VISIBLE);
            triggerIcon.setVisibility(View.VISIBLE);
        } else {
            notTriggeredText.setVisibility(View.VISIBLE);
            triggerDateYmdText.setVisibility(View.GONE);
            triggerDateHmText.setVisibility(View.GONE);
            triggerIcon.setVisibility(View.GONE);
        }
    }
}
