/*
 * Holds one account's asset figures, fetching each section through a shared account service on
 * first access and caching it in the instance for later calls. The two static methods skip the
 * cache and query the service on every call. The margin section is only fetched when the account
 * allows margin trading; otherwise a zeroed record stands in.
 */
package jp.co.alravel.pisa.models;

import java.math.BigDecimal;
import java.util.Date;

import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.enums.TradeStatus;
import jp.co.alravel.pisa.libs.dataaccess.hts.AccountService;
import lombok.Data;

public final class AccountAssets {

  /**
   * Taken from the application singleton when the class is initialized, so that instance must
   * exist before this class is first used.
   */
  private static AccountService htsAccess = PisaApplication.getInstance().accountService;
  TradingPowerData tradingPower;
  StockBalanceData stockBalance;
  MarginBalanceData marginBalance;

  Account account;


  public AccountAssets(Account account) {
    this.account = account;
  }

  public static BigDecimal getAssetValue() {
    return htsAccess.getCashBalance();
  }

  public static BigDecimal getRequiredMargin() {
    return htsAccess.getAvailableAmount();
  }

  /**
   * A null result from the service leaves the field null, so the next call fetches again.
   */
  public final TradingPowerData getTradingPower() {
    if (this.tradingPower == null) {
      this.tradingPower = htsAccess.getAccountStatus();
    }
    return this.tradingPower;
  }

  public final StockBalanceData getStockBalance() {
    if (this.stockBalance == null) {
      this.stockBalance = htsAccess.getMarginLimits();
    }
    return this.stockBalance;
  }

  public final MarginBalanceData getMarginBalance() {
    if (this.marginBalance == null) {
      // Without margin trading the balance is reported as zero instead of being fetched
      if (this.account.getMarginTradeStatus() == TradeStatus.UNTRADABLE) {
        this.marginBalance = new MarginBalanceData();
        // openInterestCount keeps the int default of 0, so this record reports no open positions.
        this.marginBalance.tradeValueTotal = BigDecimal.ZERO;
        this.marginBalance.unrealizedPLTotal = BigDecimal.ZERO;
      } else {
        // Any status other than UNTRADABLE, including null, goes to the service.
        this.marginBalance = htsAccess.getAccountDetail();
      }
    }
    return this.marginBalance;
  }

  @Data
  public static final class PowerInfoMessageData2 {
    public boolean dispFlag;

    public Date updateDate;
    public String message;
  }

  @Data
  public static final class TradingPowerData {
    public BigDecimal stockBuyingPower;
    public BigDecimal marginTradingPower;
    public BigDecimal capacityRatio;
    public BigDecimal withdrawalLimit;

    public PowerInfoMessageData2 powerInfoMessageData;

  }

  @Data
  public static final class StockBalanceData {
    public BigDecimal marketValueTotal;
    public BigDecimal unrealizedPLTotal;
  }

  @Data
  public static final class MarginBalanceData {
    public BigDecimal tradeValueTotal;
    public BigDecimal unrealizedPLTotal;
    public int openInterestCount;
  }

}
