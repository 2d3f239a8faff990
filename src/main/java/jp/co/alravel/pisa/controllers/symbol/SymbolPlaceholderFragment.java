package jp.co.alravel.pisa.controllers.symbol;

import android.support.v4.app.Fragment;

/**
 * 処理を持たないフラグメント
 *
 */
public class SymbolPlaceholderFragment extends Fragment {
}
