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
public final class CandleHolder {

    //移動平均・バンド・遅行スパンの系列を管理するオブジェクトです
    public static final class CandleSet {

        //日時
        public Date startDate = null;
        //移動平均の系列
        public List<ValueItem> maValues = new ArrayList<>();
        //+1σの系列
        public List<ValueItem> upperValues = new ArrayList<>();
        //-1σの系列
        public List<ValueItem> lowerValues = new ArrayList<>();
        //+2σの系列
        public List<ValueItem> upper2Values = new ArrayList<>();
        //-2σの系列
        public List<ValueItem> lower2Values = new ArrayList<>();
        //+3σの系列
        public List<ValueItem> upper3Values = new ArrayList<>();
        //-3σの系列
        public List<ValueItem> lower3Values = new ArrayList<>();
        //遅行スパンの系列
        public List<ValueItem> delayedSpanValues = new ArrayList<>();
    }

}
