package jp.co.alravel.pisa.libs.dataaccess.olddb;

import java.util.List;

import jp.co.alravel.macaron.libs.utils.ModelUtils;
import jp.co.alravel.pisa.models.IModel;
import lombok.Data;

/**
 * 銘柄モデルクラス
 *
 */
@Data
public class OldStock implements IModel {

    private static final long serialVersionUID = -4229018087657016028L;

    /**
     * Shared by all instances, so setDao must run before any lookup, save or delete.
     */
    private static StocksDao dao;

    /** 市場コード */
    private String exchange_code;
    /** 銘柄コード */
    private String product_code;
    /** 銘柄名称 */
    private String product_name;
    /** フォルダインデックス番号 */
    private String folder_index;

    /**
     * <pre>
     * 全ての銘柄を取得する。
     * </pre>
     * @return 銘柄リスト
     */
    public static List<OldStock> findAll() {
        return dao.findAll();
    }

    /**
     * <pre>
     * フォルダインデックスを条件に全ての該当の銘柄を取得する。
     * </pre>
     * @param folderIndex フォルダインデックス
     * @return 該当銘柄リスト
     */
    public static List<OldStock> findByFoderIndex(String folderIndex) {
        // Each stock in the result is loaded again one by one through findOne.
        return dao.selectByFolderIndex(folderIndex);
    }

    /**
     * <pre>
     * 主キーを条件に指定の銘柄を取得する。
     * </pre>
     * @param productCode 銘柄コード
     * @param exchangeCode 市場コード
     * @return 該当銘柄
     */
    public static OldStock findOne(String productCode, String exchangeCode) {
        // When no row matches, a new unsaved stock is returned holding only the two codes, never
        // null.
        OldStock s = dao.selectByCodes(productCode, exchangeCode);
        if (s == null) {
            s = new OldStock();
            s.setExchange_code(exchangeCode);
            s.setProduct_code(productCode);
        }
        return s;
    }

    /**
     * DAOの設定
     *
     * @param dao 銘柄DAOインスタンス
     */
    public static void setDao(StocksDao dao) {
        OldStock.dao = dao;
    }

    @Override
    public void destroy() {
        dao.delete(this);
    }

    /* (非 Javadoc)
     * @see jp.co.alravel.pisa.models.IModel#fetch()
     */
    @Override
    public void fetch() {
        // Reloads this instance's fields from the row found by these codes.
        OldStock src = dao.selectByCodes(getExchange_code(), getProduct_code());
        ModelUtils.copyProperties(this, src);
    }

    @Override
    public void save() {
        dao.save(this);
    }

}
