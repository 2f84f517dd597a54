package javax.comm;

/**
 * Stand-in for javax.comm's CommDriver, which no registry serves (see CommPortIdentifier).
 */
public interface CommDriver {
	void initialize();
}
