/*
 * Keeps named, ordered groups of symbols in a local SQLite store and syncs them with a remote
 * server. Group rows go through the group DAO, while membership lives in a separate bind table
 * written directly through the bind DAO's database handle. saveWithBinds ties the two together: it
 * saves the row, deletes the old binds in a transaction and reinserts the current symbol list
 * through the batch executor's insertAll. The symbols list and symbolsCount are lazily loaded
 * caches that setSymbols keeps in step. download maps server groups onto existing local groups
 * either by position or by name, and upload serialises groups into a single request.
 */
package jp.co.alravel.pisa.models;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.co.alravel.macaron.libs.dataaccess.db.DbExecutor;
import jp.co.alravel.macaron.libs.dataaccess.db.IBatchExecutable;
import jp.co.alravel.macaron.libs.utils.ModelUtils;
import jp.co.alravel.pisa.PisaApplication;
import jp.co.alravel.pisa.libs.dataaccess.remote.ProductCooperationClient;
import jp.co.alravel.pisa.libs.dataaccess.remote.RequestParams;
import jp.co.alravel.pisa.libs.dataaccess.dao.SymbolGroupDao;
import jp.co.alravel.pisa.libs.dataaccess.dao.SymbolGroupSymbolBindDao;
import jp.co.alravel.pisa.libs.exception.HttpConnectionException;
import jp.co.alravel.pisa.libs.exception.HttpServerValidationException;
import jp.co.alravel.pisa.models.symbol.Symbol;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * A model of symbol group.
 */
@Getter
@Setter
@ToString(exclude = {"symbols", "symbolsCount"})
@EqualsAndHashCode(exclude = "symbols")
public class SymbolGroup implements IBatchExecutable, IModel {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -6893311812641619896L;

    /** SymbolGroup's DAO **/
    private static SymbolGroupDao symbolGroupRepository = PisaApplication.getInstance().symbolGroupDao;

    /** SymbolGroupSymbolBind's DAO **/
    private static SymbolGroupSymbolBindDao symbolBindRepository = PisaApplication.getInstance().symbolGroupSymbolBindDao;

    /** SymbolGroupサーバーサービス. */
    private static ProductCooperationClient serverGroupService = PisaApplication.getInstance().serverApi;

    /** Batch Executor实例 */
    private static DbExecutor batchExecutor = PisaApplication.getInstance().dbExecutor;

    /**
     * identifier
     */
    private String identifier;

    /**
     * 名前
     */
    private String name;

    /**
     * 順序
     */
    private int sortOrder;

    /**
     * システム標準のグループかどうか
     */
    private boolean isSystemGroup;

    /**
     * グループに属するSymbols
     */
    private List<Symbol> symbols;

    /**
     * Symbols数
     */
    private Integer symbolsCount;

    /**
     * {@inheritDoc}
     */
    @Override
    public void destroy() {
        // Reads the current members from the bind table rather than the cached symbols field, so
        // whatever is stored gets removed even after setSymbols replaced the list; the group row
        // itself stays.
        List<Symbol> symbols = symbolBindRepository.findSymbolsByGroup(identifier);

        for (Symbol s : symbols) {
            // Each bind row is deleted by symbol code, exchange code and group id together, with
            // one delete statement per member.
            symbolBindRepository.database.delete(symbolBindRepository.tableName,
                    "symbolCode=? AND exchangeCode=? AND groupId=?",
                    new String[]{s.getCode(), s.getExchangeCode(), getIdentifier()});
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void fetch() {
        // Loads the stored row by identifier and hands it to ModelUtils.copyProperties together
        // with this instance.
        SymbolGroup model = symbolGroupRepository.findOne(identifier);
        ModelUtils.copyProperties(this, model);
    }

    /**
     * @return the symbols
     */
    public List<Symbol> getSymbols() {
        // Members are loaded from the bind table only when nothing is cached; a list set through
        // setSymbols, even an empty one, is returned as it is.
        if (this.symbols == null) {
            symbols = symbolBindRepository.findSymbolsByGroup(this.identifier);
        }
        return symbols;
    }

    /**
     * 未取得の場合はバインド数をDBから数える。
     * @return the symbolsCount
     */
    public int getSymbolsCount() {
        // A null count means not yet known; once it is counted here or set by setSymbols, the
        // value is cached and the query is not repeated.
        if (symbolsCount == null) {
            String sql = "SELECT count(*) " + "FROM SymbolGroupSymbolBind bind " + "WHERE bind.groupId = ? ";
            Cursor cursor = symbolBindRepository.database.rawQuery(sql, new String[]{identifier});
            // count(*) always yields exactly one row, so column 0 of the first row is the number
            // of binds for this group, 0 when it has none.
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();
            symbolsCount = count;
        }
        return symbolsCount;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void insert() {
        // Writes one bind row per member using the loaded or set list; the group row itself is not
        // touched here.
        List<Symbol> symbols = getSymbols();
        for (int i = 0; i < symbols.size(); i++) {
            Symbol symbol = symbols.get(i);

            // バインド情報を登録する。
            SQLiteDatabase database = symbolBindRepository.database;
            ContentValues values = new ContentValues();
            values.put("symbolCode", symbol.getCode());
            values.put("exchangeCode", symbol.getExchangeCode());
            values.put("groupId", getIdentifier());
            // The list index becomes the stored sort order, so members keep their list order; for
            // example, the third symbol is stored with sortOrder 2.
            values.put("sortOrder", Integer.valueOf(i));
            // The symbol type is stored as the name of its enum constant.
            values.put("symbolType", symbol.getType().name());
            database.insert(symbolBindRepository.tableName, null, values);
        }
    }

    /**
     * isSystemGroup
     * @return the isSystemGroup
     */
    public boolean isSystemGroup() {
        return isSystemGroup;
    }

    /**
     * Model保存
     */
    @Override
    public void save() {
        // Saves only the group row; membership binds stay as they are, unlike saveWithBinds.
        symbolGroupRepository.save(this);
    }

    /**
     * Model保存、及びバインド情報の保存
     */
    public void saveWithBinds() {
        // グループスタンドアロン保存
        symbolGroupRepository.save(this);

        // バインド対象のSymbolsを読み込んでおく
        getSymbols();

        // 既存のバインド情報をトランザクション内で削除する
        List<IBatchExecutable> targets = Arrays.<IBatchExecutable>asList(this);
        // The getSymbols call above must come before this delete: a group whose list was never
        // loaded would otherwise read an already emptied bind table and be reinserted with no
        // members.
        batchExecutor.database.beginTransaction();
        try {
            for (IBatchExecutable executable : targets) {
                executable.destroy();
            }
            // Without this mark, endTransaction in the finally block rolls the deletes back, so an
            // exception from destroy leaves the old binds in place.
            batchExecutor.database.setTransactionSuccessful();
        } finally {
            batchExecutor.database.endTransaction();
        }
        // Runs after the delete transaction has ended and rewrites the binds from the symbols list
        // held in memory.
        batchExecutor.insertAll(Arrays.<IBatchExecutable>asList(this));

    }

    /**
     * identifier
     * @param identifier the identifier to set
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * 名前
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 順序
     * @param stockSort the sortOrder to set
     */
    public void setSortOrder(int stockSort) {
        this.sortOrder = stockSort;
    }

    /**
     * @param symbols the symbols to set
     */
    public void setSymbols(List<Symbol> symbols) {
        this.symbols = symbols;
        // Keeps the cached count in step with the new list, so getSymbolsCount returns its size
        // without a query.
        this.symbolsCount = symbols.size();
    }

    /**
     * Symbols数
     * @param symbolsCount the symbolsCount to set
     */
    public void setSymbolsCount(Integer symbolsCount) {
        this.symbolsCount = symbolsCount;
    }

    /**
     * システム標準のグループかどうか
     * @param isSystemGroup the isSystemGroup to set
     */
    public void setSystemGroup(boolean isSystemGroup) {
        this.isSystemGroup = isSystemGroup;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void update() {
        // Group rows change only through save or saveWithBinds; this operation always throws.
        throw new UnsupportedOperationException("SymbolGroup#update");
    }

    /**
     * サーバからシンボルグループをダウンロードする
     * @param downloadGroups downloadGroups
     * @param isOverride 既存グループを上書けるかどうか
     */
    public static void download(List<SymbolGroup> downloadGroups, boolean isOverride) {

        // Fetches the requested groups from the server first, then reads all local groups in
        // ascending sortOrder.
        List<SymbolGroup> serverResults = serverGroupService.fetchGroupSymbols(downloadGroups);

        List<SymbolGroup> allSymbolGroups = findAll();

        // Override mode pairs groups by position: the i-th server result replaces the name and
        // members of the i-th local group in sortOrder order.
        if (isOverride) {
            // グループを上書き
            for (int i = 0; i < serverResults.size(); i++) {
                SymbolGroup localSymbolGroup = allSymbolGroups.get(i);
                SymbolGroup serverSymbolGroup = serverResults.get(i);

                localSymbolGroup.setName(serverSymbolGroup.getName());
                localSymbolGroup.setSymbols(serverSymbolGroup.getSymbols());
                localSymbolGroup.saveWithBinds();
            }

            // 足りないグループ数を空に設定
            for (int i = serverResults.size(); i < allSymbolGroups.size(); i++) {
                // Local groups beyond the number of server results are renamed and emptied so that
                // no stale members remain.
                SymbolGroup localSymbolGroup = allSymbolGroups.get(i);
                // The new name is a fixed prefix plus a 1-based counter. With 3 server results and
                // 5 local groups, indices 3 and 4 get the counters 1 and 2.
                localSymbolGroup.setName("\u30b0\u30eb\u30fc\u30d7" + (i - serverResults.size() + 1));
                localSymbolGroup.setSymbols(new ArrayList<>());
                localSymbolGroup.saveWithBinds();
            }
        } else {
            // Without override, each server group goes to the local group with the same name, or
            // else to the first local group with no members. If neither exists, that server group
            // is dropped.
            for (int i = 0; i < serverResults.size(); i++) {

                SymbolGroup serverSymbolGroup = serverResults.get(i);

                SymbolGroup localGroup = getGroupByName(allSymbolGroups, serverSymbolGroup.getName());
                if (localGroup == null) {
                    // A group filled earlier in this loop already has a count from setSymbols, so
                    // it is not picked again unless the server group it received was empty.
                    localGroup = getNoneBindSymbolGroup(allSymbolGroups);
                    if (localGroup == null) {
                        continue;
                    }
                }

                localGroup.setName(serverSymbolGroup.getName());
                localGroup.setSymbols(serverSymbolGroup.getSymbols());
                localGroup.saveWithBinds();
            }
        }
    }

    /**
     * サーバにシンボルグループをアップロードする
     * @param symbolGroups symbolGroups
     */
    public static void upload(List<SymbolGroup> symbolGroups) {

        ProductCooperationClient client = serverGroupService;
        try {
            // リクエストパラメータ生成
            RequestParams params = ProductCooperationClient.createBaseParams();
            // The request starts with the GroupRegister command and the group count. For each
            // group it then carries the name, the item count and one display code plus exchange
            // code pair per member.
            params.setFirst("GroupRegister");

            // グループ数
            final int groupSize = symbolGroups.size();
            params.appendPaddedNumber(groupSize, "0");

            for (SymbolGroup group : symbolGroups) {
                // グループ名
                params.append(group.getName());

                // アイテム数
                final int itemSize = group.getSymbolsCount();
                // The item count comes from getSymbolsCount, a cached or queried value, while the
                // pairs below come from getSymbols, so the count sent is only as current as that
                // cache.
                params.appendPaddedNumber(itemSize, "0");

                for (Symbol symbol : group.getSymbols()) {
                    // アイテムコード
                    params.append(symbol.getDisplayCode());

                    // 市場コード
                    params.append(symbol.getExchangeCode());
                }
            }

            // Sends everything in one request to the client's base URL; a server validation
            // failure passes through unchanged.
            ProductCooperationClient.sendRequest(client.baseUrl, params);
        } catch (HttpServerValidationException e) {
            throw e;
        } catch (Exception e) {
            // Any other failure while building or sending the request is rethrown as an
            // HttpConnectionException carrying only the message.
            throw new HttpConnectionException(e.getMessage());

        }
    }

    /**
     * シンボルグループをクリアする
     */
    public void clearSymbolGroup() {
        // Empties the list in memory, then rewrites the binds, which deletes every stored member
        // while the group row is kept.
        setSymbols(new ArrayList<>());
        saveWithBinds();
    }

    /**
     * 全てのシンボルグループを順序順に取得。
     * @return List
     */
    public static List<SymbolGroup> findAll() {
        List<SymbolGroup> model = symbolGroupRepository.findAll();
        // Sorts the DAO's list in place by ascending sortOrder; Collections.sort is stable, so
        // groups with equal sortOrder keep the DAO's order.
        Collections.sort(model, new Comparator<SymbolGroup>() {

            @Override
            public int compare(SymbolGroup arg0, SymbolGroup arg1) {

                if (arg0.sortOrder < arg1.sortOrder) {
                    return -1;
                } else if (arg0.sortOrder > arg1.sortOrder) {
                    return 1;
                } else {
                    return 0;
                }

            }

        });
        return model;
    }

    /**
     * @param identifier レコードID
     * @return SymbolGroup
     */
    public static SymbolGroup findOne(String identifier) {
        return symbolGroupRepository.findOne(identifier);
    }

    /**
     * サーバーから全てのシンボルグループ情報を取得。
     * @return List
     */
    public static List<SymbolGroup> findServerAll() {
        // Returns the group list directly from the server client without reading or writing the
        // local store.
        return serverGroupService.fetchSymbolGroups();
    }

    /**
     * 一覧からグループ名一致のグループを取得
     * @param groups groups
     * @param groupName groupName
     * @return SymbolGroup
     */
    public static SymbolGroup getGroupByName(List<SymbolGroup> groups, String groupName) {
        for (SymbolGroup group : groups) {
            // Names are compared with equals, so the match is case-sensitive; the first match in
            // list order wins and null means none matched.
            if (group.getName().equals(groupName)) {
                return group;
            }
        }
        return null;
    }

    /**
     * 一覧からシンボル未登録のグループを取得
     * @param alls ローカルシンボルグループ全て
     * @return List
     */
    public static List<SymbolGroup> getNoneBindSymbolGroups(List<SymbolGroup> alls) {

        List<SymbolGroup> noneBindSymbolGroups = new ArrayList<>();
        for (SymbolGroup group : alls) {

            // Each check may run a count query for any group whose count is not cached yet.
            if (group.getSymbolsCount() == 0) {
                noneBindSymbolGroups.add(group);
            }
        }

        return noneBindSymbolGroups;

    }

    /**
     * 一覧からシンボル未登録のグループを1つ取得
     * @param groups groups
     * @return シンボルグループ
     */
    public static SymbolGroup getNoneBindSymbolGroup(List<SymbolGroup> groups) {
        for (SymbolGroup group : groups) {
            // Returns the first group without members in list order, or null; download depends on
            // that null to skip a server group.
            if (group.getSymbolsCount() == 0) {
                return group;
            }
        }
        return null;

    }

    /**
     * 重複グループの取得
     * @param downloadGroups downloadGroups
     * @param localGroups localGroups
     * @return List
     */
    public static List<SymbolGroup> getSameNamesGroups(List<SymbolGroup> downloadGroups,
        List<SymbolGroup> localGroups) {
        List<SymbolGroup> sameoneGroups = new ArrayList<>();
        for (SymbolGroup downLoadG : downloadGroups) {
            for (SymbolGroup localG : localGroups) {
                // A download group is added once for each local group with the same name, so
                // several matching local groups add it several times.
                if (downLoadG.getName().equals(localG.getName())) {
                    sameoneGroups.add(downLoadG);
                }
            }
        }
        return sameoneGroups;

    }

}
