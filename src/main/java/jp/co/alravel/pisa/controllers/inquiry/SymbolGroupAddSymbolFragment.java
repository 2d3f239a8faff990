/*
 * Lets the user pick extra symbols for an existing symbol group from the shared search list in
 * multi-select mode. On resume the group comes from the arguments under "symbol_group", and its
 * current symbols become the default selection, which taps can't toggle. Taps toggle the extra
 * selection under a cap of 50 symbols in total. The complete button is shown only while something
 * is selected; it appends the selection to the group, saves it and goes back.
 */
package jp.co.alravel.pisa.controllers.inquiry;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.controllers.share.SearchSymbolBaseFragment;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.models.SymbolGroup;
import jp.co.alravel.pisa.models.symbol.Symbol;
import jp.co.alravel.pisa.viewcomponents.TriggerButton;

public class SymbolGroupAddSymbolFragment extends SearchSymbolBaseFragment {

  private final String argumentKey = "symbol_group";

  private Button backButton;

  private Button completeButton;

  private SymbolGroup group;

  @Override
  public int getTaskId() {
    return R.id.tab_inquiry;
  }

  @Override
  public void initViews() {
    super.initViews();

    // 戻るボタン
    backButton = new Button(getActivity(), null, R.attr.header_back_button);
    backButton.setText(R.string.back);
    // Index 0 places the back button before the header's existing children.
    searchKeywordHeader.addView(backButton, 0);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        backFragment();
      }
    });

    // 完了ボタン
    completeButton = new TriggerButton(getActivity(), null, R.attr.header_button_right);
    completeButton.setText(R.string.complete);
    completeButton.setVisibility(View.GONE);
    searchKeywordHeader.addView(completeButton);
    completeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        // Only newly chosen symbols are added, because the defaults came from this same list and
        // taps on them are refused.
        group.getSymbols().addAll(getSelectedSymbols());
        group.saveWithBinds();
        backFragment();
      }
    });
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setMMode(Mode.MULTI_SELECT);
  }

  @Override
  public void onResume() {

    Analytics.sendScreenView("銘柄検索");

    super.onResume();
    group = (SymbolGroup) getArguments().getSerializable("symbol_group");

    setDefaultSelectedSymbols(group.getSymbols());
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  protected void onClickedListItem(Symbol symbol) {
    // Counts the tapped symbol as if it were added: with 30 existing and 20 chosen this gives 51,
    // which the check below rejects, so a group can reach at most 50.
    final int numberOfSelectedSymbols = getDefaultSelectedSymbols().size() + getSelectedSymbols().size() + 1;

    List<Symbol> defaultSelectedSymbols = getDefaultSelectedSymbols();
    List<Symbol> selectedSymbols = getSelectedSymbols();

    if (defaultSelectedSymbols.contains(symbol)) {
      // すでに登録済の銘柄をクリックした場合

      showMessage(R.string.M0012, symbol.getNameShort());
    }
    else {
      if (selectedSymbols.contains(symbol)) {

        // 銘柄選択解除
        selectedSymbols.remove(symbol);
        // Hides complete again once the last choice is cleared, so it is offered only while there
        // is something to add.
        if (selectedSymbols.size() == 0) {
          completeButton.setVisibility(View.GONE);
        }

      }
      else {
        if (numberOfSelectedSymbols > 50) {
          //      銘柄数上限バリデーションメッセージ
          showMessage(R.string.M0011);
        }
        else {
          // 銘柄選択
          if (selectedSymbols.contains(symbol)) {
            selectedSymbols.remove(symbol);
          }
          else {
            selectedSymbols.add(symbol);
          }

          completeButton.setVisibility(View.VISIBLE);
        }
      }

      // Redraws the rows after any change to the selection; the registered-symbol branch changes
      // nothing and skips this.
      adapter.notifyDataSetChanged();
    }
  }
}
