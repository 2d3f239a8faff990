/*
 * Represents one price-unit row with four fields: the exchange code, the unit type, an int
 * threshold and a BigDecimal unit. findByUnitType returns all rows for one exchange and unit type,
 * a list that PriceUnits can order by threshold. fetch, save and destroy delegate to the DAO taken
 * from the application instance once, when the class is initialised. equals and hashCode use all
 * four fields.
 */
package jp.co.alravel.pisa.models;

import java.math.BigDecimal;
import java.util.List;

import jp.co.alravel.macaron.libs.utils.ModelUtils;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.libs.dataaccess.dao.PriceUnitDao;

/**
 * 呼値モデルクラス
 *
 */
public class PriceUnit implements IModel {

    /** シリアルバージョンUID */
    private static final long serialVersionUID = -6649722684164145759L;

    /** 呼値単位データアクセスクラス */
    private static PriceUnitDao priceUnitDao = PisaApplication.getInstance().priceUnitDao;

    /** 取引所コード */
    private String exchangeCode;

    /** 呼値区分 */
    private String unitType;

    /** 閾値 */
    private int threshold;

    /** 呼値単位 */
    private BigDecimal unit;

    /**
     * 呼値単位型で呼値リストを検索
     * @param exchangeCode 取引座所コード
     * @param unitType 呼値タイプ
     * @return 条件にあった呼値リスト
     */
    public static List<PriceUnit> findByUnitType(String exchangeCode, String unitType) {
        // Delegates to the DAO, so the list order is whatever the DAO returns; PriceUnits sorts by
        // threshold itself.
        return priceUnitDao.findByExchangeAndType(exchangeCode, unitType);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void fetch() {

        // The key is passed as strings in the order exchange code, unit type, threshold, so these
        // fields must be set before fetch; the threshold becomes its decimal text, e.g. 3000
        // becomes "3000".
        String[] keys = { this.exchangeCode, this.unitType, String.valueOf(this.threshold) };
        PriceUnit value = (PriceUnit) priceUnitDao.findOne(keys);
        // ModelUtils.copyProperties is called with this instance and the found record; fetch
        // returns nothing, so loaded values reach the caller only through that copy.
        ModelUtils.copyProperties(this, value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void save() {
        // Persists this instance through the DAO; exchange code, unit type and threshold are the
        // same fields fetch uses as its key.
        priceUnitDao.save(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void destroy() {
        priceUnitDao.delete(this);
    }

    /**
     * @return 小数点以下表示桁数
     */
    public int getDisplayDisit() {
        // Display digits are the scale of the unit: 0.1 gives 1, 5 gives 0, and 0.50 gives 2
        // because scale keeps trailing zeros. A null unit throws NullPointerException.
        return this.unit.scale();
    }

    /**
     * @return exchangeCode
     */
    public String getExchangeCode() {
        return exchangeCode;
    }

    /**
     * @return threshold
     */
    public int getThreshold() {
        return threshold;
    }

    /**
     * @return unit
     */
    public BigDecimal getUnit() {
        return unit;
    }

    /**
     * @return unitType
     */
    public String getUnitType() {
        return unitType;
    }

    /**
     * @param exchangeCode setting target exchangeCode
     */
    public void setExchangeCode(String exchangeCode) {
        this.exchangeCode = exchangeCode;
    }

    /**
     * @param threshold setting target threshold
     */
    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    /**
     * @param unit setting target unit
     */
    public void setUnit(BigDecimal unit) {
        this.unit = unit;
    }

    /**
     * @param unitType setting target unitType
     */
    public void setUnitType(String unitType) {
        this.unitType = unitType;
    }

    /**
     * @lombok.EqualsAndHashCode
     * @param o 比較対象オブジェクト
     * @return 比較結果
     */
    @Override
    public boolean equals(Object o) {
        // All four fields take part; unit uses BigDecimal.equals, so rows with units 0.5 and 0.50
        // are not equal.
        if (o == this) {
            return true;
        }
        if (!(o instanceof PriceUnit)) {
            return false;
        }
        PriceUnit other = (PriceUnit) o;
        if (!other.canEqual((Object) this)) {
            return false;
        }
        String this$exchangeCode = this.getExchangeCode();
        String other$exchangeCode = other.getExchangeCode();
        if (this$exchangeCode == null ? other$exchangeCode != null : !this$exchangeCode.equals(other$exchangeCode)) {
            return false;
        }
        String this$unitType = this.getUnitType();
        String other$unitType = other.getUnitType();
        if (this$unitType == null ? other$unitType != null : !this$unitType.equals(other$unitType)) {
            return false;
        }
        if (this.getThreshold() != other.getThreshold()) {
            return false;
        }
        java.math.BigDecimal this$unit = this.getUnit();
        java.math.BigDecimal other$unit = other.getUnit();
        if (this$unit == null ? other$unit != null : !this$unit.equals(other$unit)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof PriceUnit;
    }

    /**
     * @lombok.EqualsAndHashCode
     * @return ハッシュ値
     */
    @Override
    public int hashCode() {
        // Same four fields as equals: result x 59 plus each field hash, with 43 for a null and the
        // raw threshold for the int.
        final int PRIME = 59;
        int result = 1;
        final Object $exchangeCode = this.getExchangeCode();
        result = result * PRIME + ($exchangeCode == null ? 43 : $exchangeCode.hashCode());
        final Object $unitType = this.getUnitType();
        result = result * PRIME + ($unitType == null ? 43 : $unitType.hashCode());
        result = result * PRIME + this.getThreshold();
        final Object $unit = this.getUnit();
        result = result * PRIME + ($unit == null ? 43 : $unit.hashCode());
        return result;
    }

    /**
     * @lombok.ToString doesn't print fields from superclass.
     */
    @Override
    public String toString() {
        return "PriceUnit(exchangeCode=" + this.getExchangeCode() + ", unitType=" + this.getUnitType() + ", threshold="
                + this.getThreshold() + ", unit=" + this.getUnit() + ")";
    }

}
