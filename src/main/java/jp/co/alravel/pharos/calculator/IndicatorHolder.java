package jp.co.alravel.pharos.calculator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import simplex.macaron.chart.data.RangeItem;
import simplex.macaron.chart.data.ValueItem;

/**
 * テクニカル指標計算用のヘルパークラスです。
 * <B>本クラスは実装クラスです。</B>
 *
 */
public final class IndicatorHolder {

    //日時と三つの系列、マーカーの一覧を管理するオブジェクトです
    public static final class IndicatorSet {

        //日時
        public Date date = null;
        //一つ目の系列
        public List<ValueItem> primary = new ArrayList<>();
        //二つ目の系列
        public List<ValueItem> secondary = new ArrayList<>();
        //三つ目の系列
        public List<ValueItem> tertiary = new ArrayList<>();
        //マーカーの一覧
        public List<RangeItem> markers = new ArrayList<>();
    }

}
