/*
 * Holds news search filters (day, symbol, categories) plus a request count, next key and loaded
 * flag. It normalises the day to Tokyo midnight and saves the chosen categories as one application
 * property, which restoreCategories parses back.
 */
package jp.co.alravel.pisa.dto;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import jp.co.alravel.pisa.models.ApplicationProperty;
import jp.co.alravel.pisa.models.NewsCategory;
import jp.co.alravel.pisa.models.symbol.Symbol;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(of = {"date", "symbol", "newsCategories"})
public class NewsSearchCondition implements IDto {
    private static final long serialVersionUID = -4332131681129403378L;

    private static final TimeZone tokyoTimeZone = TimeZone.getTimeZone("Asia/Tokyo");

    private Date date;
    private Symbol symbol;
    private List<NewsCategory> newsCategories;
    private boolean tmpAllNewsCategories;
    private int requestCount = 30;
    private String nextKey;
    private boolean loaded;

    /** 時分秒をクリアした日時を設定します。 */
    public void setDate(Date date) {
        // Truncation happens in Tokyo time whatever the device zone, so 15:42 Tokyo becomes 00:00
        // of that same Tokyo day.
        Calendar c = Calendar.getInstance(tokyoTimeZone);
        c.setTime(date);
        c.clear(Calendar.AM_PM);
        c.clear(Calendar.HOUR_OF_DAY);
        c.clear(Calendar.HOUR);
        c.clear(Calendar.MINUTE);
        c.clear(Calendar.SECOND);
        c.clear(Calendar.MILLISECOND);
        this.date = c.getTime();
    }

    /** 選択された配信カテゴリを復元します。 */
    public void restoreCategories() {
        String categories = ApplicationProperty.getStringValue("pisa.news.condition.categories");
        if (TextUtils.isEmpty(categories)) {
            newsCategories = null;
            return;
        }
        newsCategories = new ArrayList<NewsCategory>();
        // The stored form is comma-separated code/code pairs: "a/b,c/d" yields two lookups, and
        // malformed or unknown pairs are skipped.
        for (String entry : TextUtils.split(categories, ",")) { // ,区切り(マルチ)
            String[] codes = TextUtils.split(entry, "/"); // /区切り(一つ)
            if (codes.length == 2) {
                NewsCategory category = NewsCategory.findOne(codes[0], codes[1]);
                if (category != null) {
                    newsCategories.add(category);
                }
            }
        }
        // The result is null rather than an empty list when no valid category remains.
        if (newsCategories.isEmpty()) {
            newsCategories = null;
        }
    }

    /** 選択された配信カテゴリを保存します。 */
    public void saveNewsCategories() {
        List<NewsCategory> categories = this.newsCategories;
        // Joins each category's toString, which restoreCategories can only parse if it is two
        // /-separated codes. A null list stores null.
        ApplicationProperty.setStringValue("pisa.news.condition.categories",
                categories == null ? null : TextUtils.join(",", categories));
    }

}
