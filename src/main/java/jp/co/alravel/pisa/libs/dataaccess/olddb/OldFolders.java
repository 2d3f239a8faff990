/*
 * Folder model with static lookups plus instance save, delete and reload, all routed through one
 * DAO held in a static field shared by every instance. setDao must run first, because until then
 * each method dereferences a null DAO.
 */
package jp.co.alravel.pisa.libs.dataaccess.olddb;

import java.util.List;

import jp.co.alravel.macaron.libs.utils.ModelUtils;
import jp.co.alravel.pisa.models.IModel;
import lombok.Data;

/**
 * フォルダモデルクラス
 *
 */
@Data
public class OldFolders implements IModel {

    private static final long serialVersionUID = -1870554703801171701L;

    private static FoldersDao dao;

    /** フォルダインデックス番号 */
    private String folder_index;
    /** フォルダ名称 */
    private String folder_name;
    /** 表示順 */
    private int folder_no;

    /**
     * <pre>
     * 全てのフォルダを取得する。
     * </pre>
     * @return フォルダリスト
     */
    public static List<OldFolders> findAll() {
        return dao.findAll();
    }

    /**
     * <pre>
     * 主キーを条件に指定のフォルダを取得する。
     * </pre>
     * @param folderIndex フォルダインデックス
     * @return 該当フォルダ
     */
    public static OldFolders findOne(String folderIndex) {
        // Null is replaced by an empty key so the query always gets a bound value; for example,
        // findOne(null) with no matching row returns a folder whose index is "".
        if (folderIndex == null) {
            folderIndex = "";
        }
        OldFolders f = dao.selectByFolderIndex(folderIndex);
        // With no stored row, a new unsaved folder holding only the key is returned, so callers
        // never receive null.
        if (f == null) {
            f = new OldFolders();
            f.setFolder_index(folderIndex);
        }
        return f;
    }

    /**
     * DAOの設定
     *
     * @param dao フォルダDAOインスタンス
     */
    public static void setDao(FoldersDao dao) {
        OldFolders.dao = dao;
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
        OldFolders src = dao.selectByFolderIndex(folder_index);
        ModelUtils.copyProperties(this, src);
    }

    @Override
    public void save() {
        dao.save(this);
    }

}
