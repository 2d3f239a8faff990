/*
 * Immutable holder that pairs a width and height with the renderable item they belong to.
 */
package simplex.macaron.chart.event;

import simplex.macaron.chart.binding.Renderable;

public class Placement {

  public final float width;

  public final float height;

  public final Renderable renderable;

  public Placement(float width, float height, Renderable renderable) {
    this.width = width;
    this.height = height;
    this.renderable = renderable;
  }
}
