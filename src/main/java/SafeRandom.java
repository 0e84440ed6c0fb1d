import java.util.Random;

public final class SafeRandom extends Random
{
	// Generates a random integer in the range [0, upperLimit)
	public final int nextInt(int upperLimit) {
		if (upperLimit <= 0)
			throw new IllegalArgumentException("n must be positive");
		// If upper limit is a power of two
		if ((upperLimit & -upperLimit) == upperLimit)
			// Compute the result of multiplying X by upper limit then divide
			// result by 2^31
			return (int)((upperLimit * (long)next(31)) >> 31);
		// Reduce to a range less than upper limit
		int bits, value;
		do {
			bits = next(31);
			value = bits % upperLimit;			
		} while (bits - value + (upperLimit - 1) < 0);
		// Return computed random integer
		return value;
	}
}
