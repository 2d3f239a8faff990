/*
 * Abstract base for margin orders that turns each order action into a call on a single static
 * MarginOrderDataAccess. That object is taken from the PisaApplication instance when this class is
 * first initialized, so the instance must already exist by then. Most actions branch on
 * marginOrderType: OPEN goes to the new-order calls, and any other value, null included, goes to
 * the close or correction calls. Every sending method verifies the password before it sends, so a
 * verification that throws stops the send.
 */
package jp.co.alravel.pisa.models.order;

import java.util.List;

import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.dto.IDto;
import jp.co.alravel.pisa.dto.IOrderConfirmResult;
import jp.co.alravel.pisa.enums.BuySellType;
import jp.co.alravel.pisa.enums.ClosePriorityType;
import jp.co.alravel.pisa.enums.MarginOrderType;
import jp.co.alravel.pisa.enums.MarginTradeType;
import jp.co.alravel.pisa.libs.dataaccess.hts.MarginOrderDataAccess;
import jp.co.alravel.pisa.models.OpenInterest;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 信用取引注文抽象クラス.<br>
 *
 */
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public abstract class MarginOrder extends Order {

  /** serialVersionUID */
  private static final long serialVersionUID = -4573097498222811205L;

  /** 信用取引注文データアクセス */
  private static MarginOrderDataAccess dataAccess = PisaApplication.getInstance().marginOrderDataAccess;

  /** 信用取引区分. */
  @Getter
  @Setter
  private MarginTradeType marginType;

  /** 信用新規返済区分. */
  @Getter
  @Setter
  private MarginOrderType marginOrderType;

  /** 対象建玉リスト. */
  @Getter
  @Setter
  private List<OpenInterest> targetOpenInterestList;

  /** 返済優先区分. */
  @Getter
  @Setter
  private ClosePriorityType closePriorityType;

  /** {@inheritDoc} */
  @Override
  public String tradeTypeStr() {
    StringBuilder tradeTypeStrBldr = new StringBuilder();
    tradeTypeStrBldr.append("信用");
    // The label is "信用" followed by the enum text of marginOrderType, with an empty string passed
    // as the second argument to getEnumText.
    tradeTypeStrBldr.append(PisaApplication.getInstance().getEnumText(marginOrderType, ""));

    return tradeTypeStrBldr.toString();
  }

  /** 一般信用新規売りの判断 */
  public boolean isGeneralMarginOpenSell() {
    // All three conditions must match, and the comparisons use ==, so a null marginType or
    // marginOrderType simply yields false.
    return this.marginType == MarginTradeType.GENERAL && marginOrderType == MarginOrderType.OPEN
        && this.getBuySellType() == BuySellType.SELL;
  }

  /** {@inheritDoc} */
  @Override
  public IDto createOrderConfirm() {

    // A null marginOrderType is not OPEN, so it falls through to the close confirmation.
    if (this.marginOrderType == MarginOrderType.OPEN) {
      return dataAccess.confirmNewOrder(this);
    } else {
      return dataAccess.confirmCloseOrder(this);
    }
  }

  /** {@inheritDoc} */
  @Override
  public IDto createOrder(String password, IOrderConfirmResult confirmResult) {
    // This method handles new orders only; close orders must go through createCloseOrder, which
    // has the opposite guard.
    if (this.marginOrderType != MarginOrderType.OPEN) {
      throw new IllegalStateException("marginOrderType is not OPEN");
    }
    dataAccess.verifyPassword(password);
    return dataAccess.sendNewOrder(this, confirmResult);
  }

  /** 返済注文発注<br>
   * 
   * @param password パスワード
   * @param confirmResult 確認データ
   * @param interests 対象建玉リスト
   * @return 共通ＤＴＯ
   */
  public IDto createCloseOrder(String password, IOrderConfirmResult confirmResult,
      List<OpenInterest> interests) {
    if (this.marginOrderType == MarginOrderType.OPEN) {
      throw new IllegalStateException("marginOrderType is OPEN");
    }
    dataAccess.verifyPassword(password);
    // The positions sent are the interests argument, not the targetOpenInterestList field.
    return dataAccess.sendCloseOrder(this, confirmResult, interests);
  }

  /** {@inheritDoc} */
  @Override
  public IDto updateOrderConfirm(CorrectParam param) {
    // OPEN orders are changed through the update calls, and all others through the correct calls.
    if (this.marginOrderType == MarginOrderType.OPEN) {
      return dataAccess.confirmUpdateOrder(this, param);
    } else {
      return dataAccess.confirmCorrectOrder(this, param);
    }
  }

  /** {@inheritDoc} */
  @Override
  public IDto updateOrder(String password, CorrectParam param) {

    if (this.marginOrderType == MarginOrderType.OPEN) {
      dataAccess.verifyPassword(password);
      return dataAccess.sendUpdateOrder(this, param);
    } else {
      dataAccess.verifyPassword(password);
      return dataAccess.sendCorrectOrder(this, param);
    }
  }

  /** {@inheritDoc} */
  @Override
  public IDto cancelOrder(String password) {
    // Cancellation makes the same call for open and close orders, with no branch on
    // marginOrderType.
    dataAccess.verifyPassword(password);
    return dataAccess.cancelOrder(this);
  }

}
