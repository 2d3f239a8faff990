/*
 * Resolves the members of a symbol group into symbol models without using the base DAO, holding
 * its own database handle instead. It reads the group's rows of SymbolGroupSymbolBind in their
 * sortOrder. For each row it dispatches on the stored symbol type to the matching model's static
 * findOne lookup, so the returned list keeps the group's display order.
 */
package jp.co.alravel.pisa.libs.dataaccess.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import jp.co.alravel.pisa.enums.SymbolType;
import jp.co.alravel.pisa.models.symbol.Future;
import jp.co.alravel.pisa.models.symbol.Industry;
import jp.co.alravel.pisa.models.symbol.Stock;
import jp.co.alravel.pisa.models.symbol.StockIndex;
import jp.co.alravel.pisa.models.symbol.Symbol;

/**
 * SymbolGroupSymbolBindテーブル用DAO.
 *
 */
public final class SymbolGroupSymbolBindDao {

    /** DB接続. */
    public SQLiteDatabase database;

    /** テーブル名. */
    public String tableName = "SymbolGroupSymbolBind";

    /**
     * コンストラクタ.
     *
     * @param database DB接続
     */
    public SymbolGroupSymbolBindDao(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * 指定したグループに属する銘柄リストを取得する.
     *
     * @param groupId ID
     * @return リスト行情報
     */
    public List<Symbol> findSymbolsByGroup(String groupId) {

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT bind.symbolCode, bind.exchangeCode, bind.symbolType ");
        sql.append("FROM SymbolGroupSymbolBind bind ");
        sql.append("WHERE bind.groupId = ? ");
        sql.append("ORDER BY bind.sortOrder");

        Cursor cursor = this.database.rawQuery(sql.toString(), new String[] { groupId });

        List<Symbol> list = new ArrayList<Symbol>();
        // On an empty result, moveToFirst leaves the cursor past the end, so the loop does not run
        // and an empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String code = cursor.getString(0);
            String exchangeCode = cursor.getString(1);
            // The symbolType column must hold an enum constant name, because Enum.valueOf throws
            // IllegalArgumentException on any other text.
            SymbolType symbolType = SymbolType.valueOf(cursor.getString(2));
            switch (symbolType) {
            case STOCK:
                // Stocks and futures are looked up by code and exchange code, while stock indexes
                // and industries use the code alone and ignore the exchange column.
                list.add(Stock.findOne(code, exchangeCode));
                break;
            case STOCK_INDEX:
                list.add(StockIndex.findOne(code));
                break;
            case INDUSTRY:
                list.add(Industry.findOne(code));
                break;
            case FUTURE:
                list.add(Future.findOne(code, exchangeCode));
                break;
            // Any other SymbolType constant adds nothing, so the list can be shorter than the
            // number of bind rows.
            default:
                break;
            }

            cursor.moveToNext();
        }
        cursor.close();

        return list;
    }
}
