package simplex.macaron.chart.binding;

/**
 * Something that can be shown and ordered with others.
 */
public interface Renderable {
    /**
     * @return whether it can be shown
     */
    public boolean isVisible();

    /**
     * @return index of the range axis it is bound to
     */
    public int getAxisIndex();
}
