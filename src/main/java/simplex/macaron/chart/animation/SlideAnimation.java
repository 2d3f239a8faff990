/*
 * Slides the chart vertically by the height of the data area. A translation matrix is read at the
 * elapsed time and applied ahead of the canvas transform. The clip set in draw hides whatever has
 * moved outside the area.
 */
package simplex.macaron.chart.animation;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import simplex.macaron.chart.data.DatasetCollection;

public final class SlideAnimation extends Animation2
{
	private TranslateAnimation			translateAnimation;
	/**
	 * Reused on every frame and cleared before each read, so each frame's matrix holds only that
	 * frame's offset.
	 */
	private transient Transformation	transformation	= new Transformation ( );
	private boolean						slideIn			= true;


	public SlideAnimation ( final DatasetCollection datasetHolder, final long duration, final boolean slideIn )
	{
		super ( datasetHolder, duration );
		this.slideIn = slideIn;
	}


	@Override
	protected final void applyTransform ( final Canvas canvas, final long elapsedTime )
	{
		this.transformation.clear ( );
		this.translateAnimation.getTransformation ( elapsedTime, this.transformation );
		final Matrix m = this.transformation.getMatrix ( );
		// The translation is applied first and the existing canvas matrix after it, so the offset
		// is in chart pixels.
		m.postConcat ( canvas.getMatrix ( ) );
		canvas.setMatrix ( m );
	}


	@Override
	protected final void initAnimations ( final RectF dataArea )
	{
		if ( this.translateAnimation == null )
		{
			final int width = (int) dataArea.width ( );
			final int height = (int) dataArea.height ( );

			// For a height of 200, sliding in moves y from -200 (one full height above) down to 0.
			// Sliding out moves y from 0 to +200, downward out of the clip.
			if ( this.slideIn )
				this.translateAnimation = new TranslateAnimation ( 0, 0, -height, 0 );
			else
				this.translateAnimation = new TranslateAnimation ( 0, 0, 0, height );

			this.translateAnimation.initialize ( width, height, width, height );
			super.startAnimation ( this.translateAnimation );
		}
	}
}
