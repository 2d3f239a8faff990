/*
 * Remembers the string a java.text.Format produced for each value, so a repeated value is looked
 * up instead of formatted again.
 */
package simplex.macaron.chart.util;

import java.text.Format;
import java.util.HashMap;

/**
 *
 * Caches the format results.
 *
 */
public final class FormatCache<T extends Format, O>
{

    public T format;
    private HashMap<Object,String> cache;

    public FormatCache(T format)
    {
        if (format == null)
            throw new IllegalArgumentException("Null is not permitted. : 'format'");

        this.format = format;
        cache = new HashMap<Object, String>();
    }

    public final String formatValue(O value)
    {
        String formatResult;
        // Entries are never evicted, so the map grows by one per distinct value formatted.
        if (cache.containsKey(value))
            formatResult = cache.get(value);
        else
        {
            formatResult = this.format.format(value);
            cache.put(value, formatResult);
        }

        return formatResult;
    }

    public final void setFormat(T value)
    {
        if (value == null)
            throw new IllegalArgumentException("Null is not permitted. : 'format'");

        // An equal format keeps the stored strings; a different one must clear them, or results
        // from the old format would still be returned.
        if (!this.format.equals(value))
        {
            this.format = value;
            cache.clear();
        }
    }
}
