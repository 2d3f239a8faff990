package simplex.macaron.chart;

/**
 * Unchecked wrapper for exceptions raised while loading chart resources.
 */
public final class ChartResourceException extends RuntimeException {
	/**
	 * Fixed so serialized forms stay compatible while the class shape is unchanged.
	 */
	private static final long serialVersionUID = 3564557494118862126L;

	public ChartResourceException(Throwable t) {
		// Keeps the original exception as the cause so callers can inspect it.
		super(t);
	}
}
