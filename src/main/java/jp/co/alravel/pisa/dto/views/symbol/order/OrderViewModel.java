/*
 * Holds what an order-entry screen shows for one symbol: buying and margin power, sellable
 * quantities, open interests, lot size, price limits, expiry dates, order kinds and current
 * prices. The open-interest list feeds the derived views: getCloseTargetOpenInterestList picks
 * entries with a positive close amount and getCloseTargetCloseAmount sums them. The three-argument
 * getOpenInterestList filters by account, side and margin type, and getClosableAmount sums
 * remaining quantities over that result. deepClone copies the whole model through Java
 * serialization, and equality, hashing and text output read fields through getters, so they see
 * the truncated index price.
 */
package jp.co.alravel.pisa.dto.views.symbol.order;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.alravel.pisa.dto.IDto;
import jp.co.alravel.pisa.dto.PowerInfoMessageData;
import jp.co.alravel.pisa.enums.BuySellType;
import jp.co.alravel.pisa.enums.GeneralMarginInventoryType;
import jp.co.alravel.pisa.enums.MarginTradeType;
import jp.co.alravel.pisa.enums.OrderAccountType;
import jp.co.alravel.pisa.enums.OrderPattern;
import jp.co.alravel.pisa.enums.OrderType;
import jp.co.alravel.pisa.enums.SorType;
import jp.co.alravel.pisa.libs.core.Predicate;
import jp.co.alravel.macaron.libs.utils.ListUtils;
import jp.co.alravel.pisa.models.OpenInterest;
import lombok.Data;

/**
 * 発注入力画面用の注文データを含めた残高余力表示情報をまとめたモデル
 *
 */
@Data
public class OrderViewModel implements IDto {

	/** シリアルバージョンID */
	private static final long serialVersionUID = 1905595689249161374L;

	/** 現物買い余力 */
	private BigDecimal stockBuyingPower;

	/** 信用余力 */
	private BigDecimal marginTradingPower;

	/** 売却可能株数(一般) */
	private BigDecimal salableAmountGeneral;

	/** 売却可能株数(特定) */
	private BigDecimal salableAmountSpecific;

	/** 建玉一覧 */
	private List<OpenInterest> openInterestList;

	/** 1単元あたりの株数 */
	private BigDecimal roundLot;

	/** 値幅制限の存在有無 */
	private boolean existPriceLimit;

	/** 値幅上限 */
	private BigDecimal priceUpperLimit;

	/** 値幅下限 */
	private BigDecimal priceLowerLimit;

	/** 有効期限一覧 */
	private List<Date> expiresDateList;

	/** 発注パターン */
	private OrderPattern orderPattern;

	/** 注文種別 */
	private OrderType orderType;

	/** 現在値 */
	private BigDecimal currentPrice;

	/** 指数現在値 */
	private BigDecimal currentIndexPrice;

	/** 一般信用在庫種別 */
	private GeneralMarginInventoryType generalMarginInventoryType;

	/** 余力異常時表示メッセージ情報 */
	private PowerInfoMessageData powerInfoMessageData;

	/** SOR種別 */
	private SorType sorType;

	/**
	 * this指定で自身のディープクローンを生成し返却
	 *
	 * @return 自身のディープクローン
	 */
	public OrderViewModel deepClone() {
		// Copies the model by writing it with Java serialization into an in-memory byte array and
		// reading it back, so nested objects such as the lists and PowerInfoMessageData come back
		// as new instances while enum fields resolve to the same constants; every object reachable
		// from the fields must be serializable.
		try {
			// 元データ(this)をシリアライズ
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(byteOut);
			out.writeObject(this);

			// シリアライズデータをデシリアライズ
			// これが複製した新しいインスタンス
			ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
			ObjectInputStream in = new ObjectInputStream(byteIn);
			// The cast holds because the bytes were just written from an OrderViewModel.
			return (OrderViewModel) in.readObject();

		} catch (Exception e) {
			// Any failure of either step, checked or unchecked, is rethrown as an unchecked
			// exception with this message, so callers need no throws clause.
			throw new RuntimeException("clone error occured");
		}
	}

	/**
	 * 決済注文種別建玉一覧を取得
	 *
	 * @return 決済注文種別建玉一覧
	 */
	public List<OpenInterest> getCloseTargetOpenInterestList() {
		// Iterates openInterestList directly, so it must be set before the call; the result is a
		// new list holding the same OpenInterest objects, so edits to its entries show through the
		// model too.
		List<OpenInterest> ret = new ArrayList<OpenInterest>();
		// 決済数量が入っているもののみ返す
		for (OpenInterest oi : openInterestList) {
			BigDecimal closeAmount = oi.getCloseAmount();
			// Null, zero and negative close amounts are all left out; for example amounts 100,
			// null, 0 and 200 keep only the first and last entries.
			if (closeAmount != null && closeAmount.signum() > 0) {
				ret.add(oi);
			}
		}

		return ret;
	}

	/**
	 * 決済対象建玉の決済注文数量を合計して返す
	 *
	 * @return 決済対象建玉の決済注文数量の合計
	 */
	public BigDecimal getCloseTargetCloseAmount() {
		// Starts from zero, so when no entry has a positive close amount the result is 0.
		BigDecimal ret = BigDecimal.ZERO;

		// 決済対象建玉の決済数量を足して返す
		List<OpenInterest> closeTargetOIList = getCloseTargetOpenInterestList();

		for (OpenInterest oi : closeTargetOIList) {
			// No null check is needed because the filter already dropped null amounts; continuing
			// the example above, 100 + 200 gives 300.
			ret = ret.add(oi.getCloseAmount());
		}

		return ret;

	}

	/**
	 * 現在保持する建玉から建玉区分、買い/売建て区分、弁済区分に該当する情報のみフィルタして取得
	 *
	 * @param accountType 口座種別
	 * @param buySellType 売買種別
	 * @param marginTradeType 取引種別
	 * @return フィルタした建玉情報リスト
	 */
	public ArrayList<OpenInterest> getOpenInterestList(final OrderAccountType accountType, final BuySellType buySellType,
			final MarginTradeType marginTradeType) {
		// The filter runs on a fresh copy of openInterestList, so the held list itself is not
		// handed to ListUtils.filter; a null openInterestList fails at this copy.
		ArrayList<OpenInterest> ret = new ArrayList<OpenInterest>(openInterestList);
		ListUtils.filter(ret, new Predicate() {
			@Override
			public final boolean matches(Object arg) {
				OpenInterest oi = (OpenInterest) arg;
				// Each null argument acts as a wildcard for its attribute and each non-null one
				// must match by identity, which is exact for enums; passing null for all three
				// keeps every entry.
				return (accountType == null || oi.getAccountType() == accountType)
						&& (buySellType == null || oi.getBuySellType() == buySellType)
						&& (marginTradeType == null || oi.getMarginTradeType() == marginTradeType);
			}
		});

		return ret;
	}

	/**
	 * 現在保持する建玉から建玉区分、買い/売建て区分、弁済区分に該当する建玉の残高の合計を取得
	 *
	 * @param accountType 口座種別
	 * @param buySellType 売買種別
	 * @param marginTradeType 取引種別
	 * @return 建玉残高の合計
	 */
	public BigDecimal getClosableAmount(final OrderAccountType accountType, final BuySellType buySellType,
			final MarginTradeType marginTradeType) {

		BigDecimal totalAmount = BigDecimal.ZERO;

		// Reuses the three-argument filter, so the same null-as-wildcard rule decides which open
		// interests are counted.
		for (OpenInterest interest : getOpenInterestList(accountType, buySellType, marginTradeType)) {
			// Remaining quantity is traded amount minus amount already ordered; for example 1000
			// traded with 300 ordered adds 700. Both values must be non-null, and the difference
			// is not clamped, so an entry with more ordered than traded lowers the total.
			BigDecimal closableAmount = interest.getTradeAmount().subtract(interest.getOrderedAmount());

			totalAmount = totalAmount.add(closableAmount);
		}

		return totalAmount;
	}

	@Override
	public int hashCode() {
		// Each field folds in as result * 59 + its hash, with 43 standing for null, and the
		// boolean adds 79 for true or 97 for false; int overflow simply wraps.
		final int prime = 59;
		int result = 1;
		final Object $stockBuyingPower = this.getStockBuyingPower();
		result = result * prime + ($stockBuyingPower == null ? 43 : $stockBuyingPower.hashCode());
		final Object $marginTradingPower = this.getMarginTradingPower();
		result = result * prime + ($marginTradingPower == null ? 43 : $marginTradingPower.hashCode());
		final Object $salableAmountGeneral = this.getSalableAmountGeneral();
		result = result * prime + ($salableAmountGeneral == null ? 43 : $salableAmountGeneral.hashCode());
		final Object $salableAmountSpecific = this.getSalableAmountSpecific();
		result = result * prime + ($salableAmountSpecific == null ? 43 : $salableAmountSpecific.hashCode());
		final Object $openInterestList = this.getOpenInterestList();
		result = result * prime + ($openInterestList == null ? 43 : $openInterestList.hashCode());
		final Object $roundLot = this.getRoundLot();
		result = result * prime + ($roundLot == null ? 43 : $roundLot.hashCode());
		result = result * prime + (this.isExistPriceLimit() ? 79 : 97);
		final Object $priceUpperLimit = this.getPriceUpperLimit();
		result = result * prime + ($priceUpperLimit == null ? 43 : $priceUpperLimit.hashCode());
		final Object $priceLowerLimit = this.getPriceLowerLimit();
		result = result * prime + ($priceLowerLimit == null ? 43 : $priceLowerLimit.hashCode());
		final Object $expiresDateList = this.getExpiresDateList();
		result = result * prime + ($expiresDateList == null ? 43 : $expiresDateList.hashCode());
		final Object $orderPattern = this.getOrderPattern();
		result = result * prime + ($orderPattern == null ? 43 : $orderPattern.hashCode());
		final Object $orderType = this.getOrderType();
		result = result * prime + ($orderType == null ? 43 : $orderType.hashCode());
		final Object $currentPrice = this.getCurrentPrice();
		result = result * prime + ($currentPrice == null ? 43 : $currentPrice.hashCode());
		final Object $currentIndexPrice = this.getCurrentIndexPrice();
		result = result * prime + ($currentIndexPrice == null ? 43 : $currentIndexPrice.hashCode());
		final Object $generalMarginInventoryType = this.getGeneralMarginInventoryType();
		result = result * prime + ($generalMarginInventoryType == null ? 43 : $generalMarginInventoryType.hashCode());
		final Object $powerInfoMessageData = this.getPowerInfoMessageData();
		result = result * prime + ($powerInfoMessageData == null ? 43 : $powerInfoMessageData.hashCode());
		final Object $sorType = this.getSorType();
		result = result * prime + ($sorType == null ? 43 : $sorType.hashCode());
		return result;
	}

	/**
	 * Compares the same fields in the same order as hashCode, with two nulls counting as equal.
	 * BigDecimal fields use equals, which also compares scale, so 1.0 and 1.00 differ, while the
	 * index price is compared after truncation, so 123.45 and 123.99 both read as 123 and match.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof OrderViewModel)) {
			return false;
		}
		OrderViewModel other = (OrderViewModel) o;
		// Asking the other object's canEqual keeps equality symmetric if a subclass overrides
		// canEqual to accept only its own type.
		if (!other.canEqual((Object) this)) {
			return false;
		}
		final Object this$stockBuyingPower = this.getStockBuyingPower();
		final Object other$stockBuyingPower = other.getStockBuyingPower();
		if (this$stockBuyingPower == null ? other$stockBuyingPower != null
				: !this$stockBuyingPower.equals(other$stockBuyingPower)) {
			return false;
		}
		final Object this$marginTradingPower = this.getMarginTradingPower();
		final Object other$marginTradingPower = other.getMarginTradingPower();
		if (this$marginTradingPower == null ? other$marginTradingPower != null
				: !this$marginTradingPower.equals(other$marginTradingPower)) {
			return false;
		}
		final Object this$salableAmountGeneral = this.getSalableAmountGeneral();
		final Object other$salableAmountGeneral = other.getSalableAmountGeneral();
		if (this$salableAmountGeneral == null ? other$salableAmountGeneral != null
				: !this$salableAmountGeneral.equals(other$salableAmountGeneral)) {
			return false;
		}
		final Object this$salableAmountSpecific = this.getSalableAmountSpecific();
		final Object other$salableAmountSpecific = other.getSalableAmountSpecific();
		if (this$salableAmountSpecific == null ? other$salableAmountSpecific != null
				: !this$salableAmountSpecific.equals(other$salableAmountSpecific)) {
			return false;
		}
		final Object this$openInterestList = this.getOpenInterestList();
		final Object other$openInterestList = other.getOpenInterestList();
		if (this$openInterestList == null ? other$openInterestList != null
				: !this$openInterestList.equals(other$openInterestList)) {
			return false;
		}
		final Object this$roundLot = this.getRoundLot();
		final Object other$roundLot = other.getRoundLot();
		if (this$roundLot == null ? other$roundLot != null : !this$roundLot.equals(other$roundLot)) {
			return false;
		}
		if (this.isExistPriceLimit() != other.isExistPriceLimit()) {
			return false;
		}
		final Object this$priceUpperLimit = this.getPriceUpperLimit();
		final Object other$priceUpperLimit = other.getPriceUpperLimit();
		if (this$priceUpperLimit == null ? other$priceUpperLimit != null
				: !this$priceUpperLimit.equals(other$priceUpperLimit)) {
			return false;
		}
		final Object this$priceLowerLimit = this.getPriceLowerLimit();
		final Object other$priceLowerLimit = other.getPriceLowerLimit();
		if (this$priceLowerLimit == null ? other$priceLowerLimit != null
				: !this$priceLowerLimit.equals(other$priceLowerLimit)) {
			return false;
		}
		// List equality goes element by element and order matters, so the same dates in a
		// different order make two models unequal.
		final Object this$expiresDateList = this.getExpiresDateList();
		final Object other$expiresDateList = other.getExpiresDateList();
		if (this$expiresDateList == null ? other$expiresDateList != null
				: !this$expiresDateList.equals(other$expiresDateList)) {
			return false;
		}
		final Object this$orderPattern = this.getOrderPattern();
		final Object other$orderPattern = other.getOrderPattern();
		if (this$orderPattern == null ? other$orderPattern != null
				: !this$orderPattern.equals(other$orderPattern)) {
			return false;
		}
		final Object this$orderType = this.getOrderType();
		final Object other$orderType = other.getOrderType();
		if (this$orderType == null ? other$orderType != null : !this$orderType.equals(other$orderType)) {
			return false;
		}
		final Object this$currentPrice = this.getCurrentPrice();
		final Object other$currentPrice = other.getCurrentPrice();
		if (this$currentPrice == null ? other$currentPrice != null : !this$currentPrice.equals(other$currentPrice)) {
			return false;
		}
		final Object this$currentIndexPrice = this.getCurrentIndexPrice();
		final Object other$currentIndexPrice = other.getCurrentIndexPrice();
		if (this$currentIndexPrice == null ? other$currentIndexPrice != null
				: !this$currentIndexPrice.equals(other$currentIndexPrice)) {
			return false;
		}
		final Object this$generalMarginInventoryType = this.getGeneralMarginInventoryType();
		final Object other$generalMarginInventoryType = other.getGeneralMarginInventoryType();
		if (this$generalMarginInventoryType == null ? other$generalMarginInventoryType != null
				: !this$generalMarginInventoryType.equals(other$generalMarginInventoryType)) {
			return false;
		}
		final Object this$powerInfoMessageData = this.getPowerInfoMessageData();
		final Object other$powerInfoMessageData = other.getPowerInfoMessageData();
		if (this$powerInfoMessageData == null ? other$powerInfoMessageData != null
				: !this$powerInfoMessageData.equals(other$powerInfoMessageData)) {
			return false;
		}
		final Object this$sorType = this.getSorType();
		final Object other$sorType = other.getSorType();
		if (this$sorType == null ? other$sorType != null : !this$sorType.equals(other$sorType)) {
			return false;
		}
		return true;
	}

	/**
	 * Hook for the symmetric check in equals; a subclass that adds fields should override it to
	 * require its own type.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof OrderViewModel;
	}

	/**
	 * Builds the same field listing Lombok would, reading through getters, so the index price is
	 * shown truncated.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("OrderViewModel(");
		builder.append("stockBuyingPower=").append(getStockBuyingPower());
		builder.append(", marginTradingPower=").append(getMarginTradingPower());
		builder.append(", salableAmountGeneral=").append(getSalableAmountGeneral());
		builder.append(", salableAmountSpecific=").append(getSalableAmountSpecific());
		builder.append(", openInterestList=").append(getOpenInterestList());
		builder.append(", roundLot=").append(getRoundLot());
		builder.append(", existPriceLimit=").append(isExistPriceLimit());
		builder.append(", priceUpperLimit=").append(getPriceUpperLimit());
		builder.append(", priceLowerLimit=").append(getPriceLowerLimit());
		builder.append(", expiresDateList=").append(getExpiresDateList());
		builder.append(", orderPattern=").append(getOrderPattern());
		builder.append(", orderType=").append(getOrderType());
		builder.append(", currentPrice=").append(getCurrentPrice());
		builder.append(", currentIndexPrice=").append(getCurrentIndexPrice());
		builder.append(", generalMarginInventoryType=").append(getGeneralMarginInventoryType());
		builder.append(", powerInfoMessageData=").append(getPowerInfoMessageData());
		builder.append(", sorType=").append(getSorType());
		builder.append(")");
		return builder.toString();
	}

	/**
	 * 指数現在値を取得します。
	 *
	 * @return 指数現在値
	 */
	public BigDecimal getCurrentIndexPrice() {
		// Truncates toward zero to a whole number on each read while the field keeps the full
		// value: 123.99 gives 123 and -5.7 gives -5; null is returned unchanged.
		return currentIndexPrice != null ? currentIndexPrice.setScale(0, RoundingMode.DOWN) : currentIndexPrice;
	}
}
