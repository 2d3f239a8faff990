/*
 * Records which symbols were looked up and when, storing code, exchange code, type and a timestamp
 * through a DAO read from the application instance at class load. addHistory builds a record from
 * a Symbol and saves it. findSearchHistory returns recently searched symbols as Symbol objects,
 * and fetch reloads a record keyed by symbol code and exchange code.
 */
package jp.co.alravel.pisa.models;

import java.util.Date;
import java.util.List;

import jp.co.alravel.macaron.libs.utils.ModelUtils;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.enums.SymbolType;
import jp.co.alravel.pisa.libs.dataaccess.dao.SymbolSearchHistoryDao;
import jp.co.alravel.pisa.models.symbol.Symbol;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A Model of Symbol Search History.
 * <p>
 * 銘柄の検索した履歴用
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class SymbolSearchHistory implements IModel {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 3941309374270941814L;

    /** SymbolSearchHistory's DAO **/
    private static SymbolSearchHistoryDao symbolSearchHistoryRepository = PisaApplication.getInstance().symbolSearchHistoryDao;

    /** 銘柄コード */
    private String symbolCode;

    /** 市場コード */
    private String exchangeCode;

    /** 検索日 */
    private Date searchDate;

    /** 銘柄種別 */
    private SymbolType symbolType;

    /**
     * 検索履歴を追加する。
     * @param symbol Symbol
     */
    public static void addHistory(Symbol symbol) {
        SymbolSearchHistory searchHistory = new SymbolSearchHistory();
        searchHistory.setSymbolCode(symbol.getCode());
        searchHistory.setExchangeCode(symbol.getExchangeCode());
        searchHistory.setSymbolType(symbol.getType());
        // The search time is taken from the device clock at the moment of the call.
        searchHistory.setSearchDate(new Date());

        // Goes through save rather than a plain insert; how a repeated search of the same symbol
        // is stored is up to the DAO's save.
        searchHistory.save();
    }

    /**
     * 銘柄の検索した履歴を取得する。
     * @param loadSize int
     * @return List
     */
    public static List<Symbol> findSearchHistory(int loadSize) {
        // loadSize is passed straight through as the number of recent entries requested from the
        // DAO.
        return symbolSearchHistoryRepository.getRecentSymbols(loadSize);
    }

    /**
     * @see IModel#destroy()
     */
    @Override
    public void destroy() {
        symbolSearchHistoryRepository.delete(this);
    }

    /**
     * @see IModel#fetch()
     */
    @Override
    public void fetch() {
        // Symbol code and exchange code together form the lookup key; the row found is passed to
        // ModelUtils.copyProperties with this instance.
        SymbolSearchHistory model = symbolSearchHistoryRepository.findOne(symbolCode, exchangeCode);
        ModelUtils.copyProperties(this, model);
    }

    /**
     * @see IModel#save()
     */
    @Override
    public void save() {
        symbolSearchHistoryRepository.save(this);
    }

    /**
     * 全ての検索履歴を取得する。
     * @return List
     */
    public static List<SymbolSearchHistory> findAll() {
        return symbolSearchHistoryRepository.findAll();
    }

}
