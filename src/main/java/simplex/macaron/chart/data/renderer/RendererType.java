/*
 * Names three renderer styles: box, line and bar.
 */
package simplex.macaron.chart.data.renderer;

public enum RendererType {
    BOX_RENDERER,
    LINE_RENDERER,
    BAR_RENDERER
}
