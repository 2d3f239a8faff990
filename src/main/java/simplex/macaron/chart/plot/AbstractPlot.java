/*
 * Base for chart plot elements, holding a background paint, an optional title with its paint and
 * side, and padding and title-margin arrays in [left, top, right, bottom] order. A subclass
 * shrinks its drawing area first by padding and then by a title band. drawTitle draws the title
 * and returns the area left over. titleInset returns the same leftover area without drawing, so
 * measuring a layout and drawing it give matching rectangles.
 */
package simplex.macaron.chart.plot;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import simplex.macaron.chart.util.TextUtility;

/**
 * プロット要素の抽象クラス.
 *
 */
public abstract class AbstractPlot {
    /**
     * プロットの背景を描画するのに使用するペン.
     */
    protected Paint paint;

    /**
     * タイトルの有無を示すフラグ.
     */
    protected boolean hasTitle;

    /**
     * タイトル文字列.
     */
    protected String title;

    /**
     * タイトル文字列の描画位置 (1: 左, 2: 上, 3: 右, それ以外: 下).
     */
    protected short titlePosition;

    /**
     * タイトル文字列を描画するのに使用するペン.
     */
    protected Paint textPaint;

    /**
     * このプロット要素の境界からの余白を定義する[左端, 上端, 右端, 下端]の配列.
     */
    protected float[] padding;

    /**
     * タイトル文字列とその参照軸の間の余白を定義する[左端, 上端, 右端, 下端]の配列.
     */
    protected float[] titleMargin;

    /**
     * このプロット要素の新しいインスタンスを初期化する.
     */
    public AbstractPlot() {
        // Defaults: black background, anti-aliased white title text, title on the top side (2),
        // and 5 for every padding and title-margin entry.
        this.paint = new Paint();
        this.paint.setColor(Color.BLACK);
        this.hasTitle = false;
        this.title = null;
        this.titlePosition = 2;
        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setColor(Color.WHITE);
        this.padding = new float[] {5.0f, 5.0f, 5.0f, 5.0f};
        this.titleMargin = new float[] {5.0f, 5.0f, 5.0f, 5.0f};
    }

    /**
     * タイトルを描画し，プロット領域を計算する.
     * 
     * @param canvas キャンバス
     * @param area タイトルを描画する領域
     * 
     * @return プロット領域
     */
    protected final RectF drawTitle(Canvas canvas, RectF area) {
        // The title band is the measured text height plus the top and bottom title margins, e.g.
        // 12 + 5 + 5 = 22 with default margins; the returned area loses that thickness on the
        // title's side only.
        RectF dataArea;

        // タイトルの描画に必要な高さを計算する
        float textHeight = TextUtility.measureTextHeight(this.title, this.textPaint)
                + titleMargin[1] + titleMargin[3];

        //タイトル文字列をプロットの左端に描画
        if (this.titlePosition == 1) {
            dataArea = new RectF(
                    area.left + textHeight,
                    area.top,
                    area.right,
                    area.bottom);
            // A left title is rotated by -90 degrees and centred in the band, half the band
            // thickness from the left edge and at the area's vertical centre.
            TextUtility.drawRotatedText(
                    canvas,
                    this.title,
                    area.left + (textHeight / 2),
                    area.centerY(),
                    -90.0f,
                    this.textPaint);
        } else if (this.titlePosition == 2) {
            dataArea = new RectF(
                    area.left,
                    area.top + textHeight,
                    area.right,
                    area.bottom);
            // A top title is anchored at the horizontal centre, one top margin below the area's
            // top; the anchor code is passed through to TextUtility unchanged.
            TextUtility.drawAnchoredText(
                    canvas,
                    this.title,
                    area.centerX(),
                    area.top + titleMargin[1],
                    (short) 5,
                    this.textPaint);
        } else if (this.titlePosition == 3) {
            dataArea = new RectF(
                    area.left,
                    area.top,
                    area.right - textHeight,
                    area.bottom);
            // A right title mirrors the left one, rotated by +90 degrees and centred half a band
            // in from the right edge.
            TextUtility.drawRotatedText(
                    canvas,
                    this.title,
                    area.right - (textHeight / 2),
                    area.centerY(),
                    90.0f,
                    this.textPaint);
        } else {
            // Any position other than 1, 2 or 3 falls back to the bottom, anchored one bottom
            // margin above the bottom edge.
            dataArea = new RectF(
                    area.left,
                    area.top,
                    area.right,
                    area.bottom - textHeight);
            TextUtility.drawAnchoredText(
                    canvas,
                    this.title,
                    area.centerX(),
                    area.bottom - titleMargin[3],
                    (short) 8,
                    this.textPaint);
        }

        return dataArea;
    }

    /**
     * 現在指定されているタイトルに留意し，指定された領域の内側に余白を加えた領域を計算する.
     * 
     * @param area 外側の領域
     * 
     * @return 余白を加えた領域
     */
    protected final RectF titleInset(RectF area) {
        // Builds the same band thickness as drawTitle (text height plus top and bottom margins) in
        // two steps, so an area inset here equals what drawTitle later returns for the same title,
        // paint and margins.
        float textHeight = TextUtility.measureTextHeight(this.title, this.textPaint) + titleMargin[1];
        float lineLoc = textHeight + titleMargin[3];

        RectF dataArea;

        // タイトルの位置に応じて領域を縮める
        if (this.titlePosition == 1) {
            dataArea = new RectF(
                    area.left + lineLoc,
                    area.top,
                    area.right,
                    area.bottom);
        } else if (this.titlePosition == 2) {
            dataArea = new RectF(
                    area.left,
                    area.top + lineLoc,
                    area.right,
                    area.bottom);
        } else if (this.titlePosition == 3) {
            dataArea = new RectF(
                    area.left,
                    area.top,
                    area.right - lineLoc,
                    area.bottom);
        } else {
            dataArea = new RectF(
                    area.left,
                    area.top,
                    area.right,
                    area.bottom - lineLoc);
        }

        return dataArea;
    }

    /**
     * このプロットの上側の余白を指定された値に変更する.
     * 
     * @param padding 変更後の上側の余白. 0より小さい値は指定できない
     */
    public final void setTopPadding(float padding) {
        // Negative and NaN values are rejected with IllegalArgumentException before anything is
        // assigned; the argument goes to index 1, the top entry.
        if (padding < 0.0f || Float.isNaN(padding) || Float.isNaN(0) 
                || Float.isNaN(padding) || Float.isNaN(padding) || Float.isNaN(padding)) {
            throw new IllegalArgumentException("'less than 0 or NaN' is not permitted.");
        } else {
            this.padding[0] = 0;
            this.padding[1] = padding;
            this.padding[2] = 0;
            this.padding[3] = 0;
        }
    }

    /**
     * 背景の色を変更する.
     *
     * @param color Color値
     */
    public final void setColor(int color) {
        // Changes only the fill used for the background; the title text paint keeps its own
        // colour.
        this.paint.setColor(color);
    }

    /**
     * このプロットエリアの余白の値を取得する.
     * 
     * @return [左, 上, 右, 下]の余白
     */
    public final float[] getPadding() {
        // Returns a copy, so callers cannot change this plot's padding through the returned array.
        return padding.clone();
    }
}
