/*
 * Converts an amount in a binary unit to bytes by multiplying by 1024 to the unit's exponent. For
 * example, MEGABYTES.toBytes(3) is 3145728.
 */
package tv.syvonex.coaching.core.util;

public enum ByteUnit {

	BYTES(0),
	KILOBYTES(1),
	MEGABYTES(2),
	GIGABYTES(3),
	TERABYTES(4);

	private final int exponent;

	ByteUnit(int pow) {
		this.exponent = pow;
	}

	public long toBytes(long amount) {
		return (long) (amount * Math.pow(1024, exponent));
	}
}
