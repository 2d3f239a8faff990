/*
 * Drives a symbol's screen: a name label, an order panel whose radio group swaps a price board,
 * chart or detail page into the child container, and an order-entry page for stocks. The
 * fragment's arguments bundle is the shared state: it carries the symbol, optional order options
 * and a "show" key that records the last chosen page. When the view is rebuilt and no page is
 * attached, the saved page is reselected by a simulated click, and gotoSearch forwards it as
 * "next". The menu method builds and places a quick-action popup against its anchor. The two-way
 * method stacks a two-way page and restores the checked page when its dialog closes.
 */
package jp.co.alravel.pisa.controllers.symbol;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.controllers.symbol.chart.ChartFragment_;
import jp.co.alravel.pisa.controllers.symbol.order.OrderEntryFragment_;
import jp.co.alravel.pisa.enums.SymbolType;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.models.symbol.Symbol;
import jp.co.alravel.pisa.viewcomponents.QuickActionPopup;
import jp.co.alravel.pisa.viewcomponents.dialogs.DialogFinder;
import jp.co.alravel.pisa.viewcomponents.dialogs.TwoWayOrderDialog;
import jp.co.alravel.pisa.viewcomponents.dialogs.TwoWayOrderEntryDialogFragment_;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;
import jp.co.alravel.pisa.viewcomponents.tabs.OrderPanel;

/**
 * Symbol(銘柄)関連のフラグメントへのタブポジション.<br />
 */
public class SymbolTabFragment extends BaseTabFragment {

  /** 銘柄引数キー */
  private final String symbolArgKey = "symbol";

  /** 銘柄名称ラベル. */
  protected TextView nameText;

  /**
   * Holds the symbol menu radio group and is read without a null check by onActivityCreated, the
   * dismiss listener and onConfigurationChanged, so it has to be set before those run.
   */
  protected OrderPanel orderPanel;

  /** 発注パネル・板・情報スクロールView. */
  protected View infoView;

  public OrderPanel getOrderPanel() {
    return orderPanel;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int getTaskId() {
    return R.id.tab_symbol;
  }

  /**
   * 銘柄名を初期化する.
   */
  protected void initSymbolName() {

    // Futures get only the short name; other types get code, exchange and name, each part ending
    // in a space, so code C, exchange X and name N display as "C X N".
    Symbol arg = this.getSymbol();

    String name = arg.getNameShort();
    String exchange = "";
    String code = "";

    if(arg.getType() != SymbolType.FUTURE) {
      code = arg.getDisplayCode() + " ";
      exchange = arg.getDisplayExchangeName() + " ";
    }

    this.nameText.setText(code + exchange + name);
  }

  // Fragmentの開始時の処理
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Built once and captured by the listener, so every later page swap receives the symbol as it
    // was read at this point.
    final Bundle b = new Bundle();
    b.putSerializable(this.symbolArgKey, getSymbol());
    orderPanel.setSymbol(getSymbol());

    // メニュー切り替え処理追加
    RadioGroup r = (RadioGroup) orderPanel.findViewById(R.id.symbol_menu);
    r.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Writing "show" into the arguments before replacing lets the choice outlive recreation;
        // the restore block below and gotoSearch both read it back. Ids not listed here change
        // nothing.
        switch(checkedId) {
          case R.id.price_board :
            getArguments().putString("show", "priceBoard");
            replaceFragmentToChildContainer(
                R.id.container,
                PriceBoardFragment_.class,
                b);
            break;
          case R.id.chart :
            getArguments().putString("show", "chart");
            replaceFragmentToChildContainer(
                R.id.container,
                ChartFragment_.class,
                b);
            break;
          case R.id.symbol_detail :
            getArguments().putString("show", "symbolDetail");
            replaceFragmentToChildContainer(
                R.id.container,
                SymbolDetailFragment_.class,
                b);
            break;
        }

      }
    });

    // Skipped when a board, chart or detail page is already attached, so neither the order page
    // nor a page is added a second time.
    if(!this.isLoadedContainer()) {

      // 発注Fragmentロード処理
      if(this.getSymbol() instanceof Stock) {
        // Only stocks enable the two_way control and get the order-entry page; other symbol types
        // leave both as the layout set them.
        View v = this.getView().findViewById(R.id.two_way);
        v.setEnabled(true);
        this.loadOrderEntryFragment();
      }

      String show = this.getArguments().getString("show");

      // With "show" absent or unknown, no button is clicked and the container stays empty; a click
      // that changes the checked button fires the listener above, which loads the matching page.
      if ("priceBoard".equals(show)) {
        orderPanel.findViewById(R.id.price_board).performClick();
      }
      if ("chart".equals(show)) {
        orderPanel.findViewById(R.id.chart).performClick();
      }
      if ("symbolDetail".equals(show)) {
        orderPanel.findViewById(R.id.symbol_detail).performClick();
      }
    }

  }

  /**
   * Copies the symbol plus the optional accountType, orderPattern and closeTarget arguments into a
   * fresh bundle; keys absent from the arguments are left out rather than passed as null.
   */
  private void loadOrderEntryFragment() {
    Bundle orderBundle = new Bundle();
    orderBundle.putSerializable("symbol", this.getSymbol());
    if(getArguments().containsKey("accountType")) {
      orderBundle.putSerializable("accountType", getArguments()
          .getSerializable("accountType"));
    }
    if(getArguments().containsKey("orderPattern")) {
      orderBundle.putSerializable("orderPattern", getArguments()
          .getSerializable("orderPattern"));
    }
    if(getArguments().containsKey("closeTarget")) {
      orderBundle.putSerializable("closeTarget", getArguments()
          .getSerializable("closeTarget"));
    }

    // 発注Fragment
    pushFragmentToChildContainer(R.id.order_scroll_view,
        OrderEntryFragment_.class, orderBundle);
  }

  /**
   * 銘柄検索画面へ遷移する.
   */
  protected void gotoSearch() {

    //銘柄検索画面への遷移
    Bundle b = new Bundle();
    // "next" gets the page last shown, which is null if none was ever chosen, and the symbol is
    // forwarded unchanged.
    String tabContent = this.getArguments().getString("show");
    b.putString("next", tabContent);
    b.putSerializable(this.symbolArgKey,
        (Symbol) this.getArguments().getSerializable(this.symbolArgKey));

    this.replaceFragment(SearchSymbolFragment_.class, b);
  }

  /**
   * initSymbolName and onActivityCreated depend on a Symbol stored under "symbol"; without one
   * this returns null.
   */
  private Symbol getSymbol() {
    return (Symbol) getArguments().getSerializable(symbolArgKey);
  }

  /**
   * {@inheritDoc}<br>
   * 戻ってきたことを表示中のページ(板・チャート・詳細)に伝える
   */
  @Override
  public void onBackFragment(Bundle args) {
    // Forwards only when the page currently in the container is itself a BaseTabFragment; other
    // pages and an empty container ignore the return.
    Fragment page = getChildFragmentManager().findFragmentById(R.id.container);
    if (page instanceof BaseTabFragment) {
      ((BaseTabFragment) page).onBackFragment(args);
    }
  }

  protected void onClickMenu(View anchor) {
    // Builds the popup, fills its items, measures the content at wrap size, then places it against
    // the anchor's on-screen rectangle; the measure follows fillItems so the sizes include the
    // items.
    final QuickActionPopup popup = new QuickActionPopup(anchor);
    QuickActionPopup.ListItemAdapter adapter = new QuickActionPopup.ListItemAdapter<String>(getActivity());

    // サブメニュー追加
    adapter.add(getString(R.string.symbol_detail_stock_alert_entry));
    adapter.add(
        getString(R.string.symbol_detail_add_symbol_group)
        );

    popup.setAdapter(adapter);
    popup.listener =
        new QuickActionPopup.OnActionSelectedListener() {
          @Override
          public void onItemSelected(int position) {
            popup.popupWindow.dismiss();
            // Positions follow the add order above, with 0 for the alert entry and 1 for the group
            // selection; the popup is dismissed before either screen is pushed.
            if (position == 0) {
              Bundle b = new Bundle();
              b.putSerializable(symbolArgKey, getSymbol());

              // 注文アラート入力・確認・完了へ遷移
              pushFragment(SymbolStockAlertEntryFragment_.class, b);
            } else if (position == 1) {
              Bundle b = new Bundle();
              b.putSerializable(symbolArgKey, getSymbol());

              // マイ銘柄グループ選択画面へ遷移
              pushFragment(SymbolAddFolderListFragment_.class, b);
            }
          }
        };

    // Every later step uses contentView, so the popup cannot be laid out without it.
    if (popup.contentView == null) {
      throw new IllegalStateException();
    }
    popup.popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    popup.popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    popup.popupWindow.setTouchable(true);
    popup.popupWindow.setFocusable(true);
    popup.popupWindow.setOutsideTouchable(true);
    popup.popupWindow.setContentView(popup.contentView);
    popup.popupWindow.setBackgroundDrawable(new ColorDrawable(0));

    // アンカーの画面上の位置
    int[] location = new int[2];
    popup.anchor.getLocationOnScreen(location);
    Rect anchorRect = new Rect(location[0], location[1],
        location[0] + popup.anchor.getWidth(),
        location[1] + popup.anchor.getHeight());

    popup.fillItems();
    popup.contentView.setLayoutParams(new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    popup.contentView.measure(-2, -2);
    int rootWidth = popup.contentView.getMeasuredWidth();
    int rootHeight = popup.contentView.getMeasuredHeight();

    WindowManager windowManager = popup.windowManager;
    Point screenSize = new Point();
    windowManager.getDefaultDisplay().getSize(screenSize);
    int screenWidth = screenSize.x;
    int screenHeight = screenSize.y;

    // 横位置: 画面右端をはみ出す場合はアンカー右端に揃える
    int xPos;
    // If the popup would pass the right edge when started at the anchor's left, its right edge is
    // aligned with the anchor's right; otherwise it is centred. Example: screen 1080, anchor left
    // 900 and width 100, popup 300 gives 1200 > 1080, so x = 900 - 200 = 700 and the right edge is
    // 1000.
    if (anchorRect.left + rootWidth > screenWidth) {
      xPos = anchorRect.left - (rootWidth - popup.anchor.getWidth());
    } else {
      xPos = anchorRect.centerX() - rootWidth / 2;
    }

    // dyTop is the space above the anchor and dyBottom the space below; the popup goes on the
    // larger side. maxHeight is three quarters of the height from the anchor's top down, e.g.
    // (1920 - 400) * 0.75 = 1140.
    int dyTop = anchorRect.top;
    int dyBottom = screenHeight - anchorRect.bottom;
    int maxHeight = (int) ((screenHeight - dyTop) * 0.75);
    boolean onTop = dyTop > dyBottom;

    // 縦位置: 広い側に表示し、収まらない場合はリストの高さを詰める
    int yPos;
    if (onTop) {
      // If the content is taller than the space above, the scroll list shrinks to that space minus
      // the anchor height and y is fixed at 15; otherwise the popup's bottom meets the anchor's
      // top.
      if (rootHeight > dyTop) {
        popup.scroller.getLayoutParams().height = dyTop - popup.anchor.getHeight();
        yPos = 15;
      } else {
        yPos = anchorRect.top - rootHeight;
      }
    } else {
      yPos = anchorRect.bottom;
      // Below the anchor, a content height over dyBottom caps the list at maxHeight when it
      // exceeds maxHeight, and otherwise at dyBottom.
      if (rootHeight > dyBottom) {
        ViewGroup.LayoutParams params = popup.scroller.getLayoutParams();
        if (rootHeight > maxHeight) {
          params.height = maxHeight;
        } else {
          params.height = dyBottom;
        }
      }
    }

    // 矢印の表示切り替えと位置調整
    int arrowId = onTop ? R.id.arrow_down : R.id.arrow_up;
    // The arrow points at the anchor's centre measured from the popup's left edge: centre 950 and
    // x 700 give 250, and a 20-wide arrow gets left margin 250 - 10 - 10 = 230. The down arrow
    // shows when the popup sits above, and both arrows use arrowUp's width.
    int arrowPos = anchorRect.centerX() - xPos;
    View showArrow = arrowId == R.id.arrow_up ? popup.arrowUp : popup.arrowDown;
    View hideArrow = arrowId == R.id.arrow_up ? popup.arrowDown : popup.arrowUp;
    int arrowWidth = popup.arrowUp.getMeasuredWidth();
    showArrow.setVisibility(View.VISIBLE);
    ((ViewGroup.MarginLayoutParams) showArrow.getLayoutParams()).leftMargin =
        arrowPos - arrowWidth / 2 - 10;
    hideArrow.setVisibility(View.INVISIBLE);

    // アンカーの横位置に応じたアニメーション
    int arrowLeft = anchorRect.centerX() - popup.arrowUp.getMeasuredWidth() / 2;
    // The animation depends on which quarter of the screen the arrow's left falls in: on a 1080
    // width, 270 or less picks left, 810 or more picks right, and anything between picks centre.
    if (arrowLeft <= screenWidth / 4) {
      popup.popupWindow.setAnimationStyle(onTop
          ? R.style.Animations_PopUpMenu_Left
          : R.style.Animations_PopDownMenu_Left);
    } else if (arrowLeft > screenWidth / 4 && arrowLeft < screenWidth / 4 * 3) {
      popup.popupWindow.setAnimationStyle(onTop
          ? R.style.Animations_PopUpMenu_Center
          : R.style.Animations_PopDownMenu_Center);
    } else {
      popup.popupWindow.setAnimationStyle(onTop
          ? R.style.Animations_PopUpMenu_Right
          : R.style.Animations_PopDownMenu_Right);
    }

    popup.popupWindow.showAtLocation(popup.anchor, 0, xPos, yPos);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Any orientation other than landscape, including an undefined one, shows both views again.
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      // 発注パネルと板・情報スクロールを非表示
      orderPanel.setVisibility(View.GONE);
      infoView.setVisibility(View.GONE);
    } else {
      orderPanel.setVisibility(View.VISIBLE);
      infoView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * True once any added child's tag equals the board, chart or detail class name; a null list or
   * null entries count as nothing loaded.
   */
  private boolean isLoadedContainer() {
    boolean ret = false;
    List<Fragment> fmList = this.getChildFragmentManager().getFragments();

    if (fmList != null) {
      for (Fragment fm : fmList) {
        if (fm != null) {
          if (fm.getTag().equals(PriceBoardFragment_.class.getName())
              && fm.isAdded()) {
            ret = true;
            break;
          }

          if (fm.getTag().equals(ChartFragment_.class.getName())
              && fm.isAdded()) {
            ret = true;
            break;
          }

          if (fm.getTag().equals(SymbolDetailFragment_.class.getName())
              && fm.isAdded()) {
            ret = true;
            break;
          }
        }
      }
    }

    return ret;
  }

  /**
   * <p>
   * 判定処理
   * </p>
   * <ul>
   * <li>子フラグメントに両建てFragmentが存在するか判定する
   * <li>両建てFragmentが既に追加されているか判定する
   * </ul>
   *
   * @return true: 追加されている / false: 追加されていない
   */
  private boolean isLoadedTwoWayFragment() {

    List<Fragment> fms = getChildFragmentManager().getFragments();

    if (fms == null) {
      return false;
    }
    for (Fragment f : fms) {
      if ((f != null)
          && f.getTag().equals(TwoWayFragment_.class.getName())
          && f.isAdded()) {
        return true;
      }
    }
    return false;
  }

  /**
   * 両建てパネル起動処理.
   */
  protected void openTwoWayFragment() {
    // Pushes the two-way page above the current one, then shows the order dialog; closing the
    // dialog pops back to the page that matches the checked menu button.
    pushFragmentToChildContainer(R.id.container, TwoWayFragment_.class);

    // 両建て注文Dialog表示
    TwoWayOrderDialog d =
        DialogFinder.getOrCreate(this, TwoWayOrderEntryDialogFragment_.class);

    d.setOnDismissListener(new DialogInterface.OnDismissListener() {

      @Override
      public void onDismiss(DialogInterface dialog) {

        // Skips the restore when this fragment is no longer added, since its view and child
        // manager are then no longer in use.
        if (isAdded()) {

          // The back step runs only while the two-way page is still added, so a late dismiss does
          // not pop the checked page itself.
          if (isLoadedTwoWayFragment()) {

            // 両建てFragmentが追加されている場合
            RadioGroup radio =
                (RadioGroup) orderPanel.findViewById(R.id.symbol_menu);

            int checkedId = radio.getCheckedRadioButtonId();

            switch (checkedId) {

              case R.id.price_board:
                backChildContainer(R.id.container, PriceBoardFragment_.class);
                break;

              case R.id.chart:
                backChildContainer(R.id.container, ChartFragment_.class);
                break;

              case R.id.symbol_detail:
                backChildContainer(R.id.container, SymbolDetailFragment_.class);
                break;

              default:
                break;
            }
          }

          // ボタンなどのクリック操作を有効に戻す
          View v = getView().findViewById(R.id.two_way);
          v.setEnabled(true);
        }
      }
    });

    // The cast holds only for Stock symbols, the only type for which onActivityCreated enabled
    // two_way.
    d.show((Stock)getSymbol());
  }
}
