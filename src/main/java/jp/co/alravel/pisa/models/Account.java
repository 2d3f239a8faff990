/*
 * Account model holding the login, branch and account identifiers, the per-product trade status
 * and account type, and the customer's individual/corporate type and nationality. Lombok generates
 * the accessors, and toString leaves out the three identifiers. The rest of the class hands
 * lookups to other models: assets wrap this instance, and open interests, stock balances and
 * orders come from static finders on those classes. fetch, save and destroy always throw
 * UnsupportedOperationException, so instances can only be filled through the setters.
 */
package jp.co.alravel.pisa.models;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import jp.co.alravel.pisa.enums.AccountType;
import jp.co.alravel.pisa.enums.BuySellType;
import jp.co.alravel.pisa.enums.IndiviCorpType;
import jp.co.alravel.pisa.enums.MarginTradeType;
import jp.co.alravel.pisa.enums.NationalityType;
import jp.co.alravel.pisa.enums.OrderAccountType;
import jp.co.alravel.pisa.enums.TradeStatus;
import jp.co.alravel.pisa.models.order.Order;
import jp.co.alravel.pisa.models.symbol.Stock;
import lombok.Data;
import lombok.ToString;

/**
 * 口座情報を表すモデルクラスです。
 *
 */
@Data
@ToString(exclude = {"loginID", "branchCD", "accountID"})
public class Account implements IModel {

	private static final long serialVersionUID = -7774341636979529470L;

	/** ログインID */
	private String loginID;

	/** 支店コード */
	private String branchCD;

	/** 口座ID */
	private String accountID;

	/** 現物取引口座の口座開設状態 */
	private TradeStatus equityTradeStatus;

	/** 信用取引口座の口座開設状態 */
	private TradeStatus marginTradeStatus;

	/** 先物取引口座の口座開設状態 */
	private TradeStatus futureTradeStatus;

	/** オプション取引口座の口座開設状態 */
	private TradeStatus optionTradeStatus;

	/** 現物取引口座の口座開設区分 */
	private AccountType equityAccountType;

	/** 信用取引口座の口座開設区分 */
	private AccountType marginAccountType;

	/** 先物取引口座の口座開設区分 */
	private AccountType futureAccountType;

	/** オプション取引口座の口座開設区分 */
	private AccountType optionAccountType;

	/** 取引者区分 */
	private IndiviCorpType indiviCorpType;

	/** 居住国区分 */
	private NationalityType nationalityType;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void fetch() {
		// Instances cannot load themselves; callers must populate the fields through the generated
		// setters.
		throw new UnsupportedOperationException("Account#fetch");
	}

	/**
	 * 口座資産を取得します。
	 *
	 * @return 口座資産
	 */
	public AccountAssets getAssets() {
		// A new AccountAssets built from this instance is returned on every call; nothing is
		// cached.
		return new AccountAssets(this);
	}

	/**
	 * 未決済建玉のリストを取得します。
	 *
	 * @return
	 *          未決済建玉のリスト
	 */
	public List<OpenInterest> getOpenInterests() {
		// No field of this account is passed, and unlike the filtered overload there is no
		// margin-status check.
		return OpenInterest.findAll();
	}

	/**
	 * 未決済建玉のリストを条件に従い取得します。
	 * 信用取引が不可の場合は空のリストを返します。
	 *
	 * @param stock
	 *          銘柄
	 * @param buySellType
	 *          売買区分
	 * @param marginTradeType
	 *          信用取引区分
	 * @param orderAccountType
	 *          注文口座区分
	 * @return 未決済建玉のリスト
	 */
	public List<OpenInterest> getOpenInterests(Stock stock,
		OrderAccountType orderAccountType,
		BuySellType buySellType,
		MarginTradeType marginTradeType) {

		// Only UNTRADABLE short-circuits: a null status, or any other non-TRADABLE value, still
		// reaches findBy, even though isTradableForMargin would return false for it.
		if (getMarginTradeStatus() == TradeStatus.UNTRADABLE) {
			// Collections.emptyList is immutable, so callers must not add to the result.
			return Collections.emptyList();
		}

		return OpenInterest.findBy(stock, orderAccountType, buySellType, marginTradeType);
	}

	/**
	 * 株式残高情報を取得します。
	 *
	 * @param stock
	 *          銘柄
	 * @return Map<OrderAccountType, StockBalance>
	 *          株式残高情報（注文口座区分をキーとしたマップ）
	 */
	public Map<OrderAccountType, StockBalance> getStockBalance(Stock stock) {
		// Passes this account, unlike getStockBalances, which calls findAll with no argument.
		return StockBalance.findByStock(stock, this);
	}

	/**
	 * 株式残高情報のリストを取得します。
	 *
	 * @return 株式残高情報のリスト
	 */
	public List<StockBalance> getStockBalances() {
		return StockBalance.findAll();
	}

	/**
	 * 注文リストを取得します。
	 *
	 * @return List<Order> 注文リスト
	 */
	public List<Order> getOrderList() {
		return Order.findAll();
	}

	/**
	 * ログインユーザが現物取引可能な場合{@code true}、そうでない場合{@code false}を返します。
	 *
	 * @return ログインユーザが現物取引可能な場合{@code true}、そうでない場合{@code false}
	 */
	public boolean isTradableForEquity() {
		// A null status compares unequal, so an unset equity status yields false.
		return this.equityTradeStatus == TradeStatus.TRADABLE;
	}

	/**
	 * ログインユーザが信用取引可能な場合{@code true}、そうでない場合{@code false}を返します。
	 *
	 * @return ログインユーザが信用取引可能な場合{@code true}、そうでない場合{@code false}
	 */
	public boolean isTradableForMargin() {
		return this.marginTradeStatus == TradeStatus.TRADABLE;
	}

	@Override
	public void save() {
		// Account cannot be persisted through the IModel lifecycle.
		throw new UnsupportedOperationException("Account#save");
	}

	@Override
	public void destroy() {
		// Deletion is likewise unsupported and always throws.
		throw new UnsupportedOperationException("Account#destroy");
	}

}
