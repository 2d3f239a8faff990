/*
 * Lets the user pick a news date and a set of news categories, then sends them back to the
 * previous screen as a new NewsSearchCondition. onCreate reads the incoming condition from the
 * "search_condition" argument. It builds the category list with allNewsCategory at index 0 and
 * makes a working copy of the chosen categories. onListClicked edits that copy, and the adapter
 * redraws each row from both lists. The date exists only as the text of dateView: the picker
 * dialog writes it and getDateValueDate parses it back. gotoNewsListClicked sends null categories
 * when "all" is chosen.
 */
package jp.co.alravel.pisa.controllers.market;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.co.monex.ms.mt_stock.android.R;
import jp.co.alravel.pisa.dto.NewsSearchCondition;
import jp.co.alravel.pisa.libs.core.Analytics;
import jp.co.alravel.pisa.models.NewsCategory;
import jp.co.alravel.pisa.viewcomponents.dialogs.DatePickerDialog;
import jp.co.alravel.pisa.viewcomponents.dialogs.DialogFinder;
import jp.co.alravel.pisa.viewcomponents.format.DateTextView;
import jp.co.alravel.pisa.viewcomponents.tabs.BaseTabFragment;

/**
 * ニュース一覧（設定）画面のフラグメント
 *
 */
public class NewsSettingFragment extends BaseTabFragment {

    /**
     * Shows allCategories, one row per category, through categoryAdapter.
     */
    protected ListView newsCategoryListView = null;
    protected DateTextView dateView;

    private DatePickerDialog dateSelectDialog;
    private NewsCategoryAdapter categoryAdapter = null;

    /**
     * Searchable categories with allNewsCategory inserted at index 0 by onCreate; the adapter
     * treats position 0 as the "all" row.
     */
    private List<NewsCategory> allCategories = null;
    /**
     * Working copy of the chosen categories; onListClicked never removes its last entry.
     */
    private List<NewsCategory> selectedCategories = null;

    /**
     * Marker object for the "all categories" row; onListClicked compares it by reference, while
     * the contains calls go through NewsCategory equality.
     */
    NewsCategory allNewsCategory = new NewsCategory();

    ArrayAdapter<CharSequence> spinnerAdapter = null;

    /**
     * Incoming condition from the arguments; only its date and symbol are read, to seed dateView
     * and to carry the symbol into the result.
     */
    NewsSearchCondition searchCondition;

    /**
     * NewsSearchConditionに設定する日付をDateViewの値より算出します.
     *
     * @return Date型
     */
    private Date getDateValueDate() {
        // The date is kept only as dateView's text, so gotoNewsListClicked and onClickDetilLink
        // both parse it back through here.
        String dateFromView = dateView.getText().toString();

        // A new formatter is made per call, so no SimpleDateFormat instance is shared.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN);
        try {
            return dateFormat.parse(dateFromView);
        } catch (ParseException ex) {
            // Text that does not parse becomes an unchecked exception, so callers need no
            // ParseException handling.
            throw new RuntimeException(ex);  //ありえない
        }
    }

    @Override
    public int getTaskId() {
        return R.id.tab_market;
    }

    /**
     * Builds a fresh condition from the on-screen date, the incoming symbol and the current
     * selection, and returns it under the same "search_condition" key that onCreate reads.
     */
    protected void gotoNewsListClicked() {
        Bundle args = new Bundle();

        NewsSearchCondition condition = new NewsSearchCondition();
        condition.setDate(getDateValueDate());
        condition.setSymbol(searchCondition.getSymbol());

        // The "all" choice is sent as null categories; onCreate turns a null list back into a
        // selection holding only allNewsCategory.
        if (selectedCategories.contains(allNewsCategory)) {
            condition.setNewsCategories(null);
        } else {
            condition.setNewsCategories(selectedCategories);
        }
        condition.setTmpAllNewsCategories(false);

        args.putSerializable("search_condition", condition);
        backFragment(args);
    }

    /**
     * NewsCategoryの初期化をします.
     *
     */
    public void initNewsCategoryViews() {
        // The adapter is reused if it already exists; it reads allCategories and
        // selectedCategories, so onCreate must have run first.
        if (categoryAdapter == null) {
            categoryAdapter = new NewsCategoryAdapter();
        }
        newsCategoryListView.setAdapter(categoryAdapter);
    }

    /**
     * 日付を設定画面の初期化をします.
     */
    public void initNewsDateViews() {
        dateView.setDate(searchCondition.getDate());
        dateSelectDialog = DialogFinder.getOrCreate(this, DatePickerDialog.class,
                "dateSelect");
        // The callback only rewrites dateView; the chosen date reaches the result later through
        // getDateValueDate.
        dateSelectDialog.listener = new DatePickerDialog.OnDateSelectedListener() {

            @Override
            public void onDateSelected(Date selectedDate) {
                dateView.setDate(selectedDate);
            }
        };
    }

    protected void onClickDetilLink() {
        Analytics.sendScreenView("ニュース一覧（日付設定）");
        // Opens the picker preset to whatever date dateView shows now.
        dateSelectDialog.showWithDate(getDateValueDate());
    }

    /**
     * ニュース一覧リスト設定のアダプタ
     *
     */
    private final class NewsCategoryAdapter extends BaseAdapter {

        @Override
        public final int getCount() {
            return allCategories.size();
        }

        @Override
        public final Object getItem(int position) {
            return allCategories.get(position);
        }

        @Override
        public final long getItemId(int position) {
            return position;
        }

        public final View getView(int position, View convertView, ViewGroup parent) {
            NewsSettingListCellView view = (NewsSettingListCellView) convertView;

            if (view == null) {
                view = NewsSettingListCellView_.build(getActivity());
            }

            // Row 0 is allNewsCategory, inserted by onCreate, so the cell draws it as the "all"
            // row.
            boolean isAll = (position == 0);
            NewsCategory c = allCategories.get(position);
            // Selection is recomputed from selectedCategories on every bind, so
            // notifyDataSetChanged in onListClicked is enough to redraw the checks.
            view.createView(c, selectedCategories.contains(c), isAll);

            return view;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Assumes the caller stored a NewsSearchCondition under "search_condition"; the same key
        // carries the result back.
        searchCondition = (NewsSearchCondition) args.getSerializable("search_condition");

        // Copied into a new ArrayList so the "all" entry can be inserted at the front.
        allCategories = new ArrayList<NewsCategory>(NewsCategory.findSearchableItemCategories());
        allCategories.add(0, allNewsCategory);

        selectedCategories = searchCondition.getNewsCategories();
        if (selectedCategories == null) {
            selectedCategories = new ArrayList<NewsCategory>();
            selectedCategories.add(allNewsCategory);
        } else {
            // Copied so that edits in onListClicked act on a separate list from the one the
            // incoming condition returned.
            selectedCategories = new ArrayList<NewsCategory>(selectedCategories);
        }

    }

    /**
     * ニュース一覧クリック時の処理
     * @param newsCategory カテゴリ
     */
    protected void onListClicked(NewsCategory newsCategory) {

        // Tapping "all" replaces the selection with it alone. Tapping a selected category removes
        // it unless it is the only entry. Tapping an unselected one adds it and drops "all".
        // Example: [all], tap A gives [A], tap B gives [A, B], tap A gives [B], tap B again leaves
        // [B].
        if (newsCategory == allNewsCategory) {
            selectedCategories.clear();
            selectedCategories.add(newsCategory);
        } else {
            // 「すべて」以外が選択された場合
            if (selectedCategories.contains(newsCategory)) {
                // カテゴリが選択済みの場合
                if (selectedCategories.size() > 1) {
                    // カテゴリが複数選択されている場合
                    selectedCategories.remove(newsCategory);  // カテゴリを未選択状態にして更新
                }
            } else {
                // カテゴリが未選択の場合
                selectedCategories.add(newsCategory);  // カテゴリを選択状態にして更新
                selectedCategories.remove(allNewsCategory);  // 「すべて」を未選択状態にして更新
            }
        }

        // NewsCategoryAdapterをリロードして、画面上に選択状態を反映する
        categoryAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        // The screen view is sent before the superclass resume runs.
        Analytics.sendScreenView("ニュース一覧（設定）");
        super.onResume();
    }

}
