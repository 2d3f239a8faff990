/*
 * Maps a stock code to a search keyword and passes every persistence operation to a shared
 * StockSearchKeywordDao. That DAO is read from the application instance when the class loads, so
 * the instance must already exist on first use. fetch looks the row up by stockCode and passes it
 * to ModelUtils.copyProperties together with this object. removeAll clears the whole table.
 */
package jp.co.alravel.pisa.models;

import jp.co.alravel.macaron.libs.dataaccess.db.IBatchExecutable;
import jp.co.alravel.macaron.libs.utils.ModelUtils;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.libs.dataaccess.dao.StockSearchKeywordDao;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A Model of Stock Search Keyword.
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class StockSearchKeyword implements IBatchExecutable, IModel {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 7351101960230592432L;

    /** StockSearchKeyword's DAO **/
    private static StockSearchKeywordDao stockSearchKeywordRepository = PisaApplication.getInstance().stockSearchKeywordDao;

    /**
     * Stock Code
     */
    private String stockCode;

    /**
     * Search Keyword
     */
    private String keyword;

    /**
     * 全削除する。
     */
    public static void removeAll() {
        // Empties the whole keyword table in one call, without needing any instance.
        stockSearchKeywordRepository.clearTable();
    }

    /**
     * @see IModel#destroy()
     */
    @Override
    public void destroy() {
        stockSearchKeywordRepository.delete(this);
    }

    /**
     * @see IModel#fetch()
     */
    @Override
    public void fetch() {
        // Only stockCode is used as the lookup key; the keyword field of this instance plays no
        // part in finding the row.
        StockSearchKeyword model = stockSearchKeywordRepository.findOne(stockCode);
        ModelUtils.copyProperties(this, model);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void insert() {
        stockSearchKeywordRepository.insert(this);
    }

    /**
     * @see IModel#save()
     */
    @Override
    public void save() {
        stockSearchKeywordRepository.save(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void update() {
        stockSearchKeywordRepository.update(this);
    }
}
