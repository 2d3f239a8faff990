/*
 * When the init param reports updates, removes every symbol flagged as delisted from each saved
 * symbol group and then saves each group back. Groups come from SymbolGroup.findAll and are
 * scanned one at a time, and the task counts as a single progress step.
 */
package jp.co.alravel.pisa.libs.initialize.startup;

import java.util.ArrayList;
import java.util.List;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.libs.initialize.InitializeParam;
import jp.co.alravel.pisa.libs.initialize.InitializeTask;
import jp.co.alravel.pisa.models.SymbolGroup;
import jp.co.alravel.pisa.models.symbol.Symbol;

/**
 * 上場廃止銘柄を削除する初期化処理
 *
 */
public final class DelistedSymbolCleaner extends InitializeTask {


    @Override
    public void execute(InitializeParam param) {

        // アップデートの有無をチェック
        if (param.hasUpdates()) {

            // すべての銘柄リストを取得する
            List<SymbolGroup> groups = SymbolGroup.findAll();

            // 銘柄リストに含まれているデータの上場廃止を確認する
            for (SymbolGroup group : groups) {
                List<Symbol> symbols = group.getSymbols();
                // Matches are collected here and removed after the scan, because removing from the
                // list inside the for-each loop would break the iteration.
                List<Symbol> deleteSymbols = new ArrayList<Symbol>();

                for (Symbol symbol : symbols) {
                    if (symbol.isDelisting()) {
                        StringBuilder sb = new StringBuilder();
                        sb.append("delete symbol:");
                        sb.append(symbol.getCode());
                        sb.append(" at group:");
                        sb.append(group.getName());

                        deleteSymbols.add(symbol);
                    }
                }

                // 上場廃止が含まれていたら削除します
                group.getSymbols().removeAll(deleteSymbols);
                // This runs for every group, including groups where nothing was removed.
                group.saveWithBinds();
            }
        }
    }

    @Override
    public int getTitleRes() {
        return R.string.init_updating;
    }

    @Override
    public int getStepCount() {
        return 1;
    }

}
