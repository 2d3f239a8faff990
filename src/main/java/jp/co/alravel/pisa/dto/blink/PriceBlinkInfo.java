/*
 * Records, for each of eleven items of a price (open, high, low and last values with their times,
 * change, change ratio and status), the moment at which a newly received price was seen to differ
 * from the previous one. createBlinkInfo compares the two prices item by item and builds a fresh
 * instance. mergeInfo folds a newer instance into a kept one by taking the later stamp for each
 * item. The get…BlinkTime accessors pass each stored stamp to the inherited blinkTime. equals and
 * hashCode cover the superclass state plus all eleven stamps.
 */
package jp.co.alravel.pisa.dto.blink;

import jp.co.alravel.pisa.models.price.Price;
import jp.co.alravel.pisa.models.symbol.Symbol;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**  Dtoクラス(Price のBlinkInfo) */
@Getter
@Setter
@ToString(callSuper = true)
public class PriceBlinkInfo extends BlinkInfo {

  private static final long serialVersionUID = -1848015941396193295L;

  /**
   * Each …Updatetime field holds the System.currentTimeMillis() value at which createBlinkInfo saw
   * that item change. It stays 0 when the item did not change or was null on either side, and
   * mergeInfo keeps the larger of two values.
   */
  private long openUpdatetime;
  private long openTimeUpdatetime;
  private long highUpdatetime;
  private long highTimeUpdatetime;
  private long lowUpdatetime;
  private long lowTimeUpdatetime;
  private long lastUpdatetime;
  private long lastTimeUpdatetime;
  private long changeUpdatetime;
  private long changeRatioUpdatetime;
  private long statusUpdatetime;

  /**
   * PriceBlinkInfoを生成する
   *
   * @param nowPrice 受信したPrice
   * @param prevPrice 前回のPrice
   * @return 生成したPriceBlinkInfoを返す
   */
  public static PriceBlinkInfo createBlinkInfo(
      Price<? extends Symbol> nowPrice, Price<? extends Symbol> prevPrice) {
    // Every stamp starts at 0, so the result reports 0 for any item that did not qualify below.
    PriceBlinkInfo blinkInfo = new PriceBlinkInfo();

    // Neither price is checked for null before it is dereferenced, so both arguments must be
    // non-null or a NullPointerException is thrown. A null item on either side skips the
    // comparison rather than counting as a change.
    if (nowPrice.getOpen() != null && prevPrice.getOpen() != null) {
      // 以前のレートと異なる場合は、更新時間を設定する
      if (nowPrice.getOpen().compareTo(prevPrice.getOpen()) != 0) {
        // Each stamp reads the clock separately, so items that changed in the same call can carry
        // slightly different stamps.
        blinkInfo.setOpenUpdatetime(System.currentTimeMillis());
      }
    }
    if (nowPrice.getOpenTime() != null && prevPrice.getOpenTime() != null) {
      // 以前のレートと異なる場合は、更新時間を設定する
      if (nowPrice.getOpenTime().compareTo(prevPrice.getOpenTime()) != 0) {
        blinkInfo.setOpenTimeUpdatetime(System.currentTimeMillis());
      }
    }
    if (nowPrice.getHigh() != null && prevPrice.getHigh() != null) {
      // 以前のレートと異なる場合は、更新時間を設定する
      if (nowPrice.getHigh().compareTo(prevPrice.getHigh()) != 0) {
        blinkInfo.setHighUpdatetime(System.currentTimeMillis());
      }
    }
    if (nowPrice.getHighTime() != null && prevPrice.getHighTime() != null) {
      // 以前のレートと異なる場合は、更新時間を設定する
      if (nowPrice.getHighTime().compareTo(prevPrice.getHighTime()) != 0) {
        blinkInfo.setHighTimeUpdatetime(System.currentTimeMillis());
      }
    }
    if (nowPrice.getLow() != null && prevPrice.getLow() != null) {
      // 以前のレートと異なる場合は、更新時間を設定する
      if (nowPrice.getLow().compareTo(prevPrice.getLow()) != 0) {
        blinkInfo.setLowUpdatetime(System.currentTimeMillis());
      }
    }
    if (nowPrice.getLowTime() != null && prevPrice.getLowTime() != null) {
      // 以前のレートと異なる場合は、更新時間を設定する
      if (nowPrice.getLowTime().compareTo(prevPrice.getLowTime()) != 0) {
        blinkInfo.setLowTimeUpdatetime(System.currentTimeMillis());
      }
    }
    if (nowPrice.getLast() != null && prevPrice.getLast() != null) {
      // 以前のレートと異なる場合は、更新時間を設定する
      if (nowPrice.getLast().compareTo(prevPrice.getLast()) != 0) {
        blinkInfo.setLastUpdatetime(System.currentTimeMillis());
      }
    }
    if (nowPrice.getLastTime() != null && prevPrice.getLastTime() != null) {
      // 以前のレートと異なる場合は、更新時間を設定する
      if (nowPrice.getLastTime().compareTo(prevPrice.getLastTime()) != 0) {
        blinkInfo.setLastTimeUpdatetime(System.currentTimeMillis());
      }
    }
    if (nowPrice.getChange() != null && prevPrice.getChange() != null) {
      // 以前のレートと異なる場合は、更新時間を設定する
      if (nowPrice.getChange().compareTo(prevPrice.getChange()) != 0) {
        blinkInfo.setChangeUpdatetime(System.currentTimeMillis());
      }
    }
    if (nowPrice.getChangeRatio() != null && prevPrice.getChangeRatio() != null) {
      // 以前のレートと異なる場合は、更新時間を設定する
      if (nowPrice.getChangeRatio().compareTo(prevPrice.getChangeRatio()) != 0) {
        blinkInfo.setChangeRatioUpdatetime(System.currentTimeMillis());
      }
    }
    if (nowPrice.getStatus() != null && prevPrice.getStatus() != null) {
      // 以前のステータスと異なる場合は、更新時間を設定する
      if (nowPrice.getStatus() != prevPrice.getStatus()) {
        blinkInfo.setStatusUpdatetime(System.currentTimeMillis());
      }
    }

    return blinkInfo;
  }

  /**
   * マッチング対象確認処理
   *
   * @param other 比較対象のオブジェクト
   * @return true マッチ対象 false マッチ対象外
   */
  protected boolean canEqual(Object other) {
    // Lets a subclass that overrides canEqual refuse equality with a plain PriceBlinkInfo, which
    // keeps equals symmetric.
    return other instanceof PriceBlinkInfo;
  }

  /**
   * 等価性チェック処理
   *
   * @param o Objectオブジェクト
   * @return true 等しい false 等しくない
   */
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof PriceBlinkInfo)) {
      return false;
    }

    final PriceBlinkInfo other = (PriceBlinkInfo) o;
    // Equality needs the other side to accept this through canEqual, equal superclass state, and
    // an exact match of all eleven stamps. Two infos built from the same pair of prices at
    // different moments can therefore differ.
    return ((other.canEqual(this))
        && (super.equals(o))
        && (this.getOpenUpdatetime() == other.getOpenUpdatetime()))
        && (this.getOpenTimeUpdatetime() == other.getOpenTimeUpdatetime())
        && (this.getHighUpdatetime() == other.getHighUpdatetime())
        && (this.getHighTimeUpdatetime() == other.getHighTimeUpdatetime())
        && (this.getLowUpdatetime() == other.getLowUpdatetime())
        && (this.getLowTimeUpdatetime() == other.getLowTimeUpdatetime())
        && (this.getLastUpdatetime() == other.getLastUpdatetime())
        && (this.getLastTimeUpdatetime() == other.getLastTimeUpdatetime())
        && (this.getChangeUpdatetime() == other.getChangeUpdatetime())
        && (this.getChangeRatioUpdatetime() == other.getChangeRatioUpdatetime())
        && (this.getStatusUpdatetime() == other.getStatusUpdatetime());
  }

  /**
   * 始値更新時間取得
   *
   * @return 始値更新時間
   */
  public long getOpenBlinkTime() {
    // Hands the raw open stamp to the inherited blinkTime and returns its result unchanged. Every
    // get…BlinkTime method below does the same with its own stamp.
    return PriceBlinkInfo.this.blinkTime(this.openUpdatetime);
  }

  /**
   * 始値時間更新時間取得
   *
   * @return 始値時間更新時間
   */
  public long getOpenTimeBlinkTime() {
    return PriceBlinkInfo.this.blinkTime(this.openTimeUpdatetime);
  }

  /**
   * 高値更新時間取得
   *
   * @return 高値更新時間
   */
  public long getHithBlinkTime() {
    return PriceBlinkInfo.this.blinkTime(this.highUpdatetime);
  }

  /**
   * 高値時間更新時間取得
   *
   * @return 高値時間更新時間
   */
  public long getHithTimeBlinkTime() {
    return PriceBlinkInfo.this.blinkTime(this.highTimeUpdatetime);
  }

  /**
   * 安値更新時間取得
   *
   * @return 安値更新時間
   */
  public long getLowBlinkTime() {
    return PriceBlinkInfo.this.blinkTime(this.lowUpdatetime);
  }

  /**
   * 安値時間更新時間取得
   *
   * @return 安値時間更新時間
   */
  public long getLowTimeBlinkTime() {
    return PriceBlinkInfo.this.blinkTime(this.lowTimeUpdatetime);
  }

  /**
   * 現在値更新時間取得
   *
   * @return 現在値更新時間
   */
  public long getLastBlinkTime() {
    return PriceBlinkInfo.this.blinkTime(this.lastUpdatetime);
  }

  /**
   * 現在値時間更新時間取得
   *
   * @return 現在値時間更新時間
   */
  public long getLastTimeBlinkTime() {
    return PriceBlinkInfo.this.blinkTime(this.lastTimeUpdatetime);
  }

  /**
   * 前日比更新時間取得
   *
   * @return 前日比更新時間
   */
  public long getChangeBlinkTime() {
    return PriceBlinkInfo.this.blinkTime(this.changeUpdatetime);
  }

  /**
   * 前日比/% 更新時間取得
   *
   * @return 前日比/% 更新時間
   */
  public long getChangeRatioBlinkTime() {
    return PriceBlinkInfo.this.blinkTime(this.changeRatioUpdatetime);
  }

  /**
   * ステータス更新時間取得
   *
   * @return ステータス更新時間
   */
  public long getStatusBlinkTime() {
    return PriceBlinkInfo.this.blinkTime(this.statusUpdatetime);
  }

  /** ハッシュコード取得 */
  public int hashCode() {
    final int PRIME = 59;
    // The hash starts from the superclass hash plus 59, and each stamp then multiplies the running
    // value by 59 and adds its folded bits. x ^ x >>> 32 parses as x ^ (x >>> 32), folding the
    // high 32 bits into the low ones before the int cast. A stamp of 0 adds nothing beyond the
    // multiply.
    int result = super.hashCode() + PRIME;
    final long $openUpdatetime = this.getOpenUpdatetime();
    result = result * PRIME + (int) ($openUpdatetime ^ $openUpdatetime >>> 32);
    final long $openTimeUpdatetime = this.getOpenTimeUpdatetime();
    result = result * PRIME + (int) ($openTimeUpdatetime ^ $openTimeUpdatetime >>> 32);
    final long $highUpdatetime = this.getHighUpdatetime();
    result = result * PRIME + (int) ($highUpdatetime ^ $highUpdatetime >>> 32);
    final long $highTimeUpdatetime = this.getHighTimeUpdatetime();
    result = result * PRIME + (int) ($highTimeUpdatetime ^ $highTimeUpdatetime >>> 32);
    final long $lowUpdatetime = this.getLowUpdatetime();
    result = result * PRIME + (int) ($lowUpdatetime ^ $lowUpdatetime >>> 32);
    final long $lowTimeUpdatetime = this.getLowTimeUpdatetime();
    result = result * PRIME + (int) ($lowTimeUpdatetime ^ $lowTimeUpdatetime >>> 32);
    final long $lastUpdatetime = this.getLastUpdatetime();
    result = result * PRIME + (int) ($lastUpdatetime ^ $lastUpdatetime >>> 32);
    final long $lastTimeUpdatetime = this.getLastTimeUpdatetime();
    result = result * PRIME + (int) ($lastTimeUpdatetime ^ $lastTimeUpdatetime >>> 32);
    final long $changeUpdatetime = this.getChangeUpdatetime();
    result = result * PRIME + (int) ($changeUpdatetime ^ $changeUpdatetime >>> 32);
    final long $changeRatioUpdatetime = this.getChangeRatioUpdatetime();
    result = result * PRIME + (int) ($changeRatioUpdatetime ^ $changeRatioUpdatetime >>> 32);
    final long $statusUpdatetime = this.getStatusUpdatetime();
    result = result * PRIME + (int) ($statusUpdatetime ^ $statusUpdatetime >>> 32);
    return result;
  }

  /** 各項目の更新時間をマージする(新しい方を採用) */
  public void mergeInfo(PriceBlinkInfo other) {
    // Each item keeps the later of the two stamps, and 0 means no change was seen, so any real
    // stamp wins. For example, open at 0 here and 800 in other becomes 800, while 500 here and 300
    // in other stays 500. other is read without a check, so it must be non-null.
    openUpdatetime = Math.max(openUpdatetime, other.openUpdatetime);
    openTimeUpdatetime = Math.max(openTimeUpdatetime, other.openTimeUpdatetime);
    highUpdatetime = Math.max(highUpdatetime, other.highUpdatetime);
    highTimeUpdatetime = Math.max(highTimeUpdatetime, other.highTimeUpdatetime);
    lowUpdatetime = Math.max(lowUpdatetime, other.lowUpdatetime);
    lowTimeUpdatetime = Math.max(lowTimeUpdatetime, other.lowTimeUpdatetime);
    lastUpdatetime = Math.max(lastUpdatetime, other.lastUpdatetime);
    lastTimeUpdatetime = Math.max(lastTimeUpdatetime, other.lastTimeUpdatetime);
    changeUpdatetime = Math.max(changeUpdatetime, other.changeUpdatetime);
    changeRatioUpdatetime = Math.max(changeRatioUpdatetime, other.changeRatioUpdatetime);
    statusUpdatetime = Math.max(statusUpdatetime, other.statusUpdatetime);
  }
}
