package simplex.macaron.chart.data;

public abstract class ItemPair
{

    /**
     * The first item in the range.
     */
    public final InvalidCheck first;

    /**
     * The second item in the range.
     */
    public final InvalidCheck second;


    /**
     * Both fields are final, and either may be null.
     */
    public ItemPair(InvalidCheck first, InvalidCheck second)
    {
        this.first = first;
        this.second = second;
    }

}
