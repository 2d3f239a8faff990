/*
 * Base for serializable blink state, turning a change timestamp into the milliseconds of blink
 * that remain.
 */
package jp.co.alravel.pisa.dto.blink;

import jp.co.alravel.pisa.dto.IDto;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 点滅情報を基底クラスです。<br>
 */
@EqualsAndHashCode
@ToString
public abstract class BlinkInfo implements IDto {

    /**
     * Serial ID
     */
    private static final long serialVersionUID = 1830586834554451390L;

    /**
     * 点滅させる時間(MS)
     */
    public static final long BLINK_TIME = 400L;


    /**
     * 判定時間と現在の時間から、フレームがまだ表示状態か判定します。
     * 
     * @param targetTime 判定時間
     * @return 点滅時間(MS):0以上
     */
    protected long blinkTime(long targetTime) {

        long nowTime = System.currentTimeMillis();
        // The remaining time is 400 minus the elapsed time, floored at 0: a stamp 100 ms old gives
        // 300.
        return Math.max(0, BLINK_TIME - (nowTime - targetTime));
    }
}
