/*
 * Holds one row of an order list as twenty-four string fields, filled in a fixed order from a
 * string iterator and then readable and writable through plain getters and setters. The class
 * implements IModel, but its save, destroy and fetch all throw, so instances serve only as value
 * carriers. Equality, hashing and the text form all read every field through its getter in the
 * same declaration order, so two rows compare equal only when all twenty-four values match.
 * Because every field has a setter, an instance's hash code changes whenever any field is
 * reassigned.
 */
package jp.co.alravel.pisa.models.hts;

import java.util.Iterator;

import jp.co.alravel.pisa.models.IModel;

public class ConvertOrderListDetail implements IModel {

  /**
   * Fixed serialization version number; if instances are serialized, changing it makes forms
   * written before the change fail to load.
   */
  private static final long serialVersionUID = 7127747262885376489L;

  /** 注文ID */
  private String orderId;
  /** 親注文フラグ */
  private String parentOrderFlag;
  /** 親注文ID */
  private String parentOrderId;
  /** 銘柄コード */
  private String stockCode;
  /** 市場コード */
  private String exchangeCode;
  /** 取引区分 */
  private String tradingType;
  /** 信用区分 */
  private String creditType;
  /** 売買区分 */
  private String buySellType;
  /** 注文種別 */
  private String orderType;
  /** 注文数量 */
  private String orderQuantity;
  /** 注文単価 */
  private String orderPrice;
  /** 注文単価区分 */
  private String orderPriceType;
  /** 注文単価条件 */
  private String orderPriceCond;
  /** SOR種別 */
  private String sorType;
  /** リバース逆指値 */
  private String reversePL;
  /** 約定数量 */
  private String executionQuantity;
  /** 平均約定価格 */
  private String averageExecutionPrice;
  /** 注文ステータス区分 */
  private String orderStatusType;
  /** 約定ステータス区分 */
  private String executionStatusType;
  /** 約定条件区分 */
  private String executionConditionType;
  /** 注文日時 */
  private String orderDateTime;
  /** 約定代金 */
  private String executionAmount;
  /** 訂正可能フラグ */
  private String correctableFlag;
  /** 取消可能フラグ */
  private String cancelableFlag;

  /**
   * コンストラクタです。
   * 
   * @param itr Iterator
   */
  public ConvertOrderListDetail(Iterator<String> itr) {
    // Each call takes the next iterator element, so this assignment order defines the column
    // layout: moving or inserting a line shifts every later field by one. Exactly twenty-four
    // elements are consumed; with fewer, next throws NoSuchElementException partway through and no
    // instance is returned, and with more, the rest stay in the iterator for the caller. A null
    // iterator fails here with NullPointerException, while null elements are stored as they come.
    this.orderId = itr.next();
    this.parentOrderFlag = itr.next();
    this.parentOrderId = itr.next();
    this.stockCode = itr.next();
    this.exchangeCode = itr.next();
    this.tradingType = itr.next();
    this.creditType = itr.next();
    this.buySellType = itr.next();
    this.orderType = itr.next();
    this.orderQuantity = itr.next();
    this.orderPrice = itr.next();
    this.orderPriceType = itr.next();
    this.orderPriceCond = itr.next();
    this.sorType = itr.next();
    this.reversePL = itr.next();
    this.executionQuantity = itr.next();
    this.averageExecutionPrice = itr.next();
    this.orderStatusType = itr.next();
    this.executionStatusType = itr.next();
    this.executionConditionType = itr.next();
    this.orderDateTime = itr.next();
    this.executionAmount = itr.next();
    this.correctableFlag = itr.next();
    // Reads the twenty-fourth element, which leaves the iterator positioned just after this row's
    // values.
    this.cancelableFlag = itr.next();
  }

  /**
   * Persistence is not supported for this type; any call fails with UnsupportedOperationException
   * whose message is the simple class name followed by "#save".
   */
  @Override
  public void save() {
    // The class literal fixes the message text, so a subclass that does not override this method
    // still reports this class's name.
    throw new UnsupportedOperationException(ConvertOrderListDetail.class.getSimpleName() + "#save");
  }

  /**
   * Like save, deletion always throws UnsupportedOperationException, here with the message suffix
   * "#destroy".
   */
  @Override
  public void destroy() {
    throw new UnsupportedOperationException(ConvertOrderListDetail.class.getSimpleName()
        + "#destroy");
  }

  /**
   * Loading is also unsupported and always throws UnsupportedOperationException with the "#fetch"
   * suffix, so instances get their values only from the constructor or the setters.
   */
  @Override
  public void fetch() {
    throw new UnsupportedOperationException(ConvertOrderListDetail.class.getSimpleName() + "#fetch");
  }

  @Override
  public boolean equals(Object o) {
    // Identity short-circuit: an object is equal to itself without comparing any fields.
    if (o == this) {
      return true;
    }
    // Rejects null and any object that is not this type or a subclass, because instanceof is false
    // for null.
    if (!(o instanceof ConvertOrderListDetail)) {
      return false;
    }
    final ConvertOrderListDetail other = (ConvertOrderListDetail) o;
    // Asks the other object whether it accepts this one, so a subclass that overrides canEqual to
    // demand its own type keeps equality symmetric: a base instance cannot equal such a subclass
    // instance in either direction.
    if (!other.canEqual(this)) {
      return false;
    }
    // From here each field is compared in declaration order, and the first mismatch returns false.
    // Two nulls count as equal, null against any string is unequal, and an empty string is not
    // equal to null. For example, two rows that differ only in cancelableFlag pass all
    // twenty-three earlier checks and fail at the last one.
    final Object this$orderId = this.getOrderId();
    final Object other$orderId = other.getOrderId();
    // The ternary picks the null test when this side is null and String.equals otherwise, so no
    // field is ever dereferenced while null.
    if (this$orderId == null ? other$orderId != null : !this$orderId.equals(other$orderId)) {
      return false;
    }
    final Object this$parentOrderFlag = this.getParentOrderFlag();
    final Object other$parentOrderFlag = other.getParentOrderFlag();
    if (this$parentOrderFlag == null ? other$parentOrderFlag != null : !this$parentOrderFlag
        .equals(other$parentOrderFlag)) {
      return false;
    }
    final Object this$parentOrderId = this.getParentOrderId();
    final Object other$parentOrderId = other.getParentOrderId();
    if (this$parentOrderId == null ? other$parentOrderId != null : !this$parentOrderId
        .equals(other$parentOrderId)) {
      return false;
    }
    final Object this$stockCode = this.getStockCode();
    final Object other$stockCode = other.getStockCode();
    if (this$stockCode == null ? other$stockCode != null : !this$stockCode.equals(other$stockCode)) {
      return false;
    }
    final Object this$exchangeCode = this.getExchangeCode();
    final Object other$exchangeCode = other.getExchangeCode();
    if (this$exchangeCode == null ? other$exchangeCode != null : !this$exchangeCode
        .equals(other$exchangeCode)) {
      return false;
    }
    final Object this$tradingType = this.getTradingType();
    final Object other$tradingType = other.getTradingType();
    if (this$tradingType == null ? other$tradingType != null : !this$tradingType
        .equals(other$tradingType)) {
      return false;
    }
    final Object this$creditType = this.getCreditType();
    final Object other$creditType = other.getCreditType();
    if (this$creditType == null ? other$creditType != null : !this$creditType
        .equals(other$creditType)) {
      return false;
    }
    final Object this$buySellType = this.getBuySellType();
    final Object other$buySellType = other.getBuySellType();
    if (this$buySellType == null ? other$buySellType != null : !this$buySellType
        .equals(other$buySellType)) {
      return false;
    }
    final Object this$orderType = this.getOrderType();
    final Object other$orderType = other.getOrderType();
    if (this$orderType == null ? other$orderType != null : !this$orderType.equals(other$orderType)) {
      return false;
    }
    final Object this$orderQuantity = this.getOrderQuantity();
    final Object other$orderQuantity = other.getOrderQuantity();
    if (this$orderQuantity == null ? other$orderQuantity != null : !this$orderQuantity
        .equals(other$orderQuantity)) {
      return false;
    }
    final Object this$orderPrice = this.getOrderPrice();
    final Object other$orderPrice = other.getOrderPrice();
    if (this$orderPrice == null ? other$orderPrice != null : !this$orderPrice
        .equals(other$orderPrice)) {
      return false;
    }
    final Object this$orderPriceType = this.getOrderPriceType();
    final Object other$orderPriceType = other.getOrderPriceType();
    if (this$orderPriceType == null ? other$orderPriceType != null : !this$orderPriceType
        .equals(other$orderPriceType)) {
      return false;
    }
    final Object this$orderPriceCond = this.getOrderPriceCond();
    final Object other$orderPriceCond = other.getOrderPriceCond();
    if (this$orderPriceCond == null ? other$orderPriceCond != null : !this$orderPriceCond
        .equals(other$orderPriceCond)) {
      return false;
    }
    final Object this$sorType = this.getSorType();
    final Object other$sorType = other.getSorType();
    if (this$sorType == null ? other$sorType != null : !this$sorType.equals(other$sorType)) {
      return false;
    }
    final Object this$reversePL = this.getReversePL();
    final Object other$reversePL = other.getReversePL();
    if (this$reversePL == null ? other$reversePL != null : !this$reversePL.equals(other$reversePL)) {
      return false;
    }
    final Object this$executionQuantity = this.getExecutionQuantity();
    final Object other$executionQuantity = other.getExecutionQuantity();
    if (this$executionQuantity == null ? other$executionQuantity != null : !this$executionQuantity
        .equals(other$executionQuantity)) {
      return false;
    }
    final Object this$averageExecutionPrice = this.getAverageExecutionPrice();
    final Object other$averageExecutionPrice = other.getAverageExecutionPrice();
    if (this$averageExecutionPrice == null ? other$averageExecutionPrice != null
        : !this$averageExecutionPrice.equals(other$averageExecutionPrice)) {
      return false;
    }
    final Object this$orderStatusType = this.getOrderStatusType();
    final Object other$orderStatusType = other.getOrderStatusType();
    if (this$orderStatusType == null ? other$orderStatusType != null : !this$orderStatusType
        .equals(other$orderStatusType)) {
      return false;
    }
    final Object this$executionStatusType = this.getExecutionStatusType();
    final Object other$executionStatusType = other.getExecutionStatusType();
    if (this$executionStatusType == null ? other$executionStatusType != null
        : !this$executionStatusType.equals(other$executionStatusType)) {
      return false;
    }
    final Object this$executionConditionType = this.getExecutionConditionType();
    final Object other$executionConditionType = other.getExecutionConditionType();
    if (this$executionConditionType == null ? other$executionConditionType != null
        : !this$executionConditionType.equals(other$executionConditionType)) {
      return false;
    }
    final Object this$orderDateTime = this.getOrderDateTime();
    final Object other$orderDateTime = other.getOrderDateTime();
    if (this$orderDateTime == null ? other$orderDateTime != null : !this$orderDateTime
        .equals(other$orderDateTime)) {
      return false;
    }
    final Object this$executionAmount = this.getExecutionAmount();
    final Object other$executionAmount = other.getExecutionAmount();
    if (this$executionAmount == null ? other$executionAmount != null : !this$executionAmount
        .equals(other$executionAmount)) {
      return false;
    }
    final Object this$correctableFlag = this.getCorrectableFlag();
    final Object other$correctableFlag = other.getCorrectableFlag();
    if (this$correctableFlag == null ? other$correctableFlag != null : !this$correctableFlag
        .equals(other$correctableFlag)) {
      return false;
    }
    // Last of the twenty-four field checks; a field added to the class must be compared here too,
    // or two rows that differ only in that field will compare equal.
    final Object this$cancelableFlag = this.getCancelableFlag();
    final Object other$cancelableFlag = other.getCancelableFlag();
    if (this$cancelableFlag == null ? other$cancelableFlag != null : !this$cancelableFlag
        .equals(other$cancelableFlag)) {
      return false;
    }
    // Reached only when every field matched under the null-aware comparison above.
    return true;
  }

  /**
   * Hook used by equals to confirm the other side's type; it returns true for this class and any
   * subclass, and a subclass that adds state can narrow it.
   */
  protected boolean canEqual(Object other) {
    return other instanceof ConvertOrderListDetail;
  }

  @Override
  public int hashCode() {
    // Hashes the same twenty-four fields that equals compares, so equal rows always get equal hash
    // codes.
    final int PRIME = 59;
    // Starting at 1 with multiplier 59, each step computes result * 59 + fieldHash. A null field
    // adds 43 in place of a hash. When all fields are null, the first step gives 1 * 59 + 43 = 102
    // and the second 102 * 59 + 43 = 6061.
    int result = 1;
    final Object $orderId = this.getOrderId();
    // Int arithmetic wraps silently on overflow, which is expected here; field order matters, so
    // swapping two values usually changes the result.
    result = result * PRIME + ($orderId == null ? 43 : $orderId.hashCode());
    final Object $parentOrderFlag = this.getParentOrderFlag();
    result = result * PRIME + ($parentOrderFlag == null ? 43 : $parentOrderFlag.hashCode());
    final Object $parentOrderId = this.getParentOrderId();
    result = result * PRIME + ($parentOrderId == null ? 43 : $parentOrderId.hashCode());
    final Object $stockCode = this.getStockCode();
    result = result * PRIME + ($stockCode == null ? 43 : $stockCode.hashCode());
    final Object $exchangeCode = this.getExchangeCode();
    result = result * PRIME + ($exchangeCode == null ? 43 : $exchangeCode.hashCode());
    final Object $tradingType = this.getTradingType();
    result = result * PRIME + ($tradingType == null ? 43 : $tradingType.hashCode());
    final Object $creditType = this.getCreditType();
    result = result * PRIME + ($creditType == null ? 43 : $creditType.hashCode());
    final Object $buySellType = this.getBuySellType();
    result = result * PRIME + ($buySellType == null ? 43 : $buySellType.hashCode());
    final Object $orderType = this.getOrderType();
    result = result * PRIME + ($orderType == null ? 43 : $orderType.hashCode());
    final Object $orderQuantity = this.getOrderQuantity();
    result = result * PRIME + ($orderQuantity == null ? 43 : $orderQuantity.hashCode());
    final Object $orderPrice = this.getOrderPrice();
    result = result * PRIME + ($orderPrice == null ? 43 : $orderPrice.hashCode());
    final Object $orderPriceType = this.getOrderPriceType();
    result = result * PRIME + ($orderPriceType == null ? 43 : $orderPriceType.hashCode());
    final Object $orderPriceCond = this.getOrderPriceCond();
    result = result * PRIME + ($orderPriceCond == null ? 43 : $orderPriceCond.hashCode());
    final Object $sorType = this.getSorType();
    result = result * PRIME + ($sorType == null ? 43 : $sorType.hashCode());
    final Object $reversePL = this.getReversePL();
    result = result * PRIME + ($reversePL == null ? 43 : $reversePL.hashCode());
    final Object $executionQuantity = this.getExecutionQuantity();
    result = result * PRIME + ($executionQuantity == null ? 43 : $executionQuantity.hashCode());
    final Object $averageExecutionPrice = this.getAverageExecutionPrice();
    result = result * PRIME
        + ($averageExecutionPrice == null ? 43 : $averageExecutionPrice.hashCode());
    final Object $orderStatusType = this.getOrderStatusType();
    result = result * PRIME + ($orderStatusType == null ? 43 : $orderStatusType.hashCode());
    final Object $executionStatusType = this.getExecutionStatusType();
    result = result * PRIME + ($executionStatusType == null ? 43 : $executionStatusType.hashCode());
    final Object $executionConditionType = this.getExecutionConditionType();
    result =
        result * PRIME
            + ($executionConditionType == null ? 43 : $executionConditionType.hashCode());
    final Object $orderDateTime = this.getOrderDateTime();
    result = result * PRIME + ($orderDateTime == null ? 43 : $orderDateTime.hashCode());
    final Object $executionAmount = this.getExecutionAmount();
    result = result * PRIME + ($executionAmount == null ? 43 : $executionAmount.hashCode());
    final Object $correctableFlag = this.getCorrectableFlag();
    result = result * PRIME + ($correctableFlag == null ? 43 : $correctableFlag.hashCode());
    final Object $cancelableFlag = this.getCancelableFlag();
    result = result * PRIME + ($cancelableFlag == null ? 43 : $cancelableFlag.hashCode());
    // The value depends on mutable fields: changing a field after the instance is stored as a
    // HashMap key or in a HashSet leaves it in the wrong bucket, so later lookups miss it.
    return result;
  }

  /**
   * Overrides Object.toString and lists every field as name=value in declaration order, with null
   * fields shown as the text "null".
   */
  public String toString() {
    // String concatenation converts each getter result, so no field value can throw here, even
    // when it is null.
    return "ConvertOrderListDetail(orderId=" + this.getOrderId() + ", parentOrderFlag="
        + this.getParentOrderFlag() + ", parentOrderId=" + this.getParentOrderId() + ", stockCode="
        + this.getStockCode() + ", exchangeCode=" + this.getExchangeCode() + ", tradingType="
        + this.getTradingType() + ", creditType=" + this.getCreditType() + ", buySellType="
        + this.getBuySellType() + ", orderType=" + this.getOrderType() + ", orderQuantity="
        + this.getOrderQuantity() + ", orderPrice=" + this.getOrderPrice() + ", orderPriceType="
        + this.getOrderPriceType() + ", orderPriceCond=" + this.getOrderPriceCond() + ", sorType="
        + this.getSorType() + ", reversePL=" + this.getReversePL() + ", executionQuantity="
        + this.getExecutionQuantity() + ", averageExecutionPrice="
        + this.getAverageExecutionPrice() + ", orderStatusType=" + this.getOrderStatusType()
        + ", executionStatusType=" + this.getExecutionStatusType() + ", executionConditionType="
        + this.getExecutionConditionType() + ", orderDateTime=" + this.getOrderDateTime()
        + ", executionAmount=" + this.getExecutionAmount() + ", correctableFlag="
        + this.getCorrectableFlag() + ", cancelableFlag=" + this.getCancelableFlag() + ")";
  }

  /**
   * Each getter returns its stored string unchanged. Numbers, prices, flags and the order
   * date-time are kept as text with no parsing or validation, so callers must convert them and
   * handle null themselves.
   */
  public String getOrderId() {
    return this.orderId;
  }

  public String getParentOrderFlag() {
    return this.parentOrderFlag;
  }

  public String getParentOrderId() {
    return this.parentOrderId;
  }

  public String getStockCode() {
    return this.stockCode;
  }

  public String getExchangeCode() {
    return this.exchangeCode;
  }

  public String getTradingType() {
    return this.tradingType;
  }

  public String getCreditType() {
    return this.creditType;
  }

  public String getBuySellType() {
    return this.buySellType;
  }

  public String getOrderType() {
    return this.orderType;
  }

  /**
   * The quantity is returned as the raw string taken from the iterator; nothing here checks that
   * it holds a number.
   */
  public String getOrderQuantity() {
    return this.orderQuantity;
  }

  public String getOrderPrice() {
    return this.orderPrice;
  }

  public String getOrderPriceType() {
    return this.orderPriceType;
  }

  public String getOrderPriceCond() {
    return this.orderPriceCond;
  }

  public String getSorType() {
    return this.sorType;
  }

  public String getReversePL() {
    return this.reversePL;
  }

  public String getExecutionQuantity() {
    return this.executionQuantity;
  }

  /**
   * The average execution price is also raw text, not a computed value; nothing in this class
   * derives it from other fields.
   */
  public String getAverageExecutionPrice() {
    return this.averageExecutionPrice;
  }

  public String getOrderStatusType() {
    return this.orderStatusType;
  }

  public String getExecutionStatusType() {
    return this.executionStatusType;
  }

  public String getExecutionConditionType() {
    return this.executionConditionType;
  }

  public String getOrderDateTime() {
    return this.orderDateTime;
  }

  public String getExecutionAmount() {
    return this.executionAmount;
  }

  public String getCorrectableFlag() {
    return this.correctableFlag;
  }

  /**
   * Last getter; equals, hashCode and toString all go through these getters, so a subclass that
   * overrides one changes what those three methods see.
   */
  public String getCancelableFlag() {
    return this.cancelableFlag;
  }

  /**
   * Each setter replaces one field with no validation; null and empty strings are accepted and
   * stored as given. Any change also changes the results of equals and hashCode.
   */
  public void setOrderId(String orderId) {
    this.orderId = orderId;
  }

  public void setParentOrderFlag(String parentOrderFlag) {
    this.parentOrderFlag = parentOrderFlag;
  }

  public void setParentOrderId(String parentOrderId) {
    this.parentOrderId = parentOrderId;
  }

  public void setStockCode(String stockCode) {
    this.stockCode = stockCode;
  }

  public void setExchangeCode(String exchangeCode) {
    this.exchangeCode = exchangeCode;
  }

  public void setTradingType(String tradingType) {
    this.tradingType = tradingType;
  }

  public void setCreditType(String creditType) {
    this.creditType = creditType;
  }

  public void setBuySellType(String buySellType) {
    this.buySellType = buySellType;
  }

  public void setOrderType(String orderType) {
    this.orderType = orderType;
  }

  public void setOrderQuantity(String orderQuantity) {
    this.orderQuantity = orderQuantity;
  }

  public void setOrderPrice(String orderPrice) {
    this.orderPrice = orderPrice;
  }

  public void setOrderPriceType(String orderPriceType) {
    this.orderPriceType = orderPriceType;
  }

  public void setOrderPriceCond(String orderPriceCond) {
    this.orderPriceCond = orderPriceCond;
  }

  public void setSorType(String sorType) {
    this.sorType = sorType;
  }

  public void setReversePL(String reversePL) {
    this.reversePL = reversePL;
  }

  /**
   * The execution quantity can be set independently of the order quantity; nothing here keeps the
   * two consistent.
   */
  public void setExecutionQuantity(String executionQuantity) {
    this.executionQuantity = executionQuantity;
  }

  public void setAverageExecutionPrice(String averageExecutionPrice) {
    this.averageExecutionPrice = averageExecutionPrice;
  }

  public void setOrderStatusType(String orderStatusType) {
    this.orderStatusType = orderStatusType;
  }

  public void setExecutionStatusType(String executionStatusType) {
    this.executionStatusType = executionStatusType;
  }

  public void setExecutionConditionType(String executionConditionType) {
    this.executionConditionType = executionConditionType;
  }

  public void setOrderDateTime(String orderDateTime) {
    this.orderDateTime = orderDateTime;
  }

  public void setExecutionAmount(String executionAmount) {
    this.executionAmount = executionAmount;
  }

  public void setCorrectableFlag(String correctableFlag) {
    this.correctableFlag = correctableFlag;
  }

  /**
   * Last setter; together with the constructor, the setters are the only ways this class assigns
   * its fields.
   */
  public void setCancelableFlag(String cancelableFlag) {
    this.cancelableFlag = cancelableFlag;
  }
}
