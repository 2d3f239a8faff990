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

    //四本値と平均値の系列を管理するオブジェクトです
    public static final class CandleSet {

        //日時
        public Date date = null;
        //始値の系列
        public List<ValueItem> opens = new ArrayList<>();
        //高値の系列
        public List<ValueItem> highs = new ArrayList<>();
        //安値の系列
        public List<ValueItem> lows = new ArrayList<>();
        //終値の系列
        public List<ValueItem> closes = new ArrayList<>();
        //平均値Aの系列
        public List<ValueItem> averageA = new ArrayList<>();
        //平均値Bの系列
        public List<ValueItem> averageB = new ArrayList<>();
        //平均値Cの系列
        public List<ValueItem> averageC = new ArrayList<>();
        //平均値Dの系列
        public List<ValueItem> averageD = new ArrayList<>();
    }

}
