/*
 * Empty type for news observers; NewsManager holds one in a package-visible field.
 */
package simplex.macaron.chart;

public interface NewsListener {

}
