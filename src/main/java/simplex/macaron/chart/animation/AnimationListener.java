/*
 * Callback through which an Animation2 reports that its timeline has finished.
 */
package simplex.macaron.chart.animation;

public interface AnimationListener
{
	public void onAnimationEnd ( final Animation2 animation );
}
