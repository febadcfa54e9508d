package fenrotro.wonderfunslot;

public class CreateArray {

	int length = 0;
	int number = 0;

	/**
	 * @param aNumber
	 *            the number passed in
	 * @param aLength
	 *            the length of the array to create
	 */
	public CreateArray(final int aNumber, final int aLength) {
		length = aLength;
		number = aNumber;
	}

	/**
	 * Create an array around the number passed in
	 * 
	 * @return the array of integers.
	 */
	public int[] populateArray() {

		final int[] arr = { checkNumber(number - 1, length),
				checkNumber(number, length), checkNumber(number + 1, length) };

		return arr;
	}

	/**
	 * Check to see if the number needs to be rolled.
	 * 
	 * @param i
	 *            the number to check
	 * @return the number to return
	 */
	private int checkNumber(final int i, final int length) {
		int num;

		if (i < 0) {
			num = length + i;
		} else if (i >= length) {
			num = i - length;
		} else {
			num = i;
		}

		return num;
	}
}
