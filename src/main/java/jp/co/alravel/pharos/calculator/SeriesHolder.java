package jp.co.alravel.pharos.calculator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import simplex.macaron.chart.data.ValueItem;

/**
 * テクニカル指標計算用のヘルパークラスです。
 * <B>本クラスは実装クラスです。</B>
 *
 */
public final class SeriesHolder {

    //日時と三つの系列、フラグの一覧を管理するオブジェクトです
    public static final class SeriesSet {

        //日時
        public Date date;
        //一つ目の系列
        public List<ValueItem> primary = new ArrayList<>();
        //二つ目の系列
        public List<ValueItem> secondary = new ArrayList<>();
        //三つ目の系列
        public List<ValueItem> tertiary = new ArrayList<>();
        //フラグの一覧
        public List<Boolean> flags = new ArrayList<>();
    }

}
