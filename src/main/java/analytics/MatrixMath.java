/*
 * Inverts a square matrix through LU decomposition with scaled partial pivoting, and multiplies a
 * matrix by a vector. invert has decomposeLu factor the input in place. Row order is recorded in a
 * permutation instead of swapping rows. invert then solves against the identity by forward and
 * back substitution. The caller's matrix is overwritten by the factors.
 */
package analytics;

public class MatrixMath {

  /**
   * Stores U on and above the diagonal and the L multipliers below it, all addressed through
   * permutation[row]. The matrix must be square, with as many rows as permutation has entries.
   */
  public static void decomposeLu(double[][] matrix, int[] permutation) {
    int size = permutation.length;
    double[] scale = new double[size];
    int pivot = 0;
    int temp = 0;

    for(int i = 0; i < size; i++) {
      permutation[i] = i; // initialize permutation
    }

    for(int row = 0; row < size; row++) {
      double big = 0;
      for(int column = 0; column < size; column++) {
        double absolute = Math.abs(matrix[row][column]);
        if (absolute > big) big = absolute;
      }
      // Largest absolute entry of the row. Pivot candidates are compared relative to it, and an
      // all-zero row gives 0 here.
      scale[row] = big; // scaling information
    }

    for(int column = 0; column < size - 1; column++) {
      double big = 0;
      for(int row = column; row < size; row++) {
        double value = Math.abs(matrix[permutation[row]][column]);
        value /= scale[permutation[row]];
        if (value > big) {
          big = value;
          pivot = row;
        }
      }

      temp = permutation[column];
      permutation[column] = permutation[pivot];
      permutation[pivot] = temp;

      for(int row = column + 1; row < size; row++) {
        double value = matrix[permutation[row]][column] / matrix[permutation[column]][column];
        matrix[permutation[row]][column] = value;
        for(int t = column + 1; t < size; t++) {
          matrix[permutation[row]][t] -= matrix[permutation[column]][t] * value;
        }
      }
    }
  }


  public static double[][] invert(double[][] matrix) {
    int size = matrix.length;
    double[][] inverse = new double[size][size];
    double[][] lu = new double[size][size];
    int[] permutation = new int[size];

    // lu starts as the identity and becomes the forward-substituted right-hand sides, one column
    // for each column of the inverse.
    for(int i = 0; i < size; ++i)
      lu[i][i] = 1;

    decomposeLu(matrix, permutation);

    for(int t = 0; t < size - 1; t++) {
      for(int u = t + 1; u < size; u++) {
        for(int v = 0; v < size; v++) {
          lu[permutation[u]][v] -= matrix[permutation[u]][t] * lu[permutation[t]][v];
        }
      }

    }


    // Worked case [[2,1],[4,3]]: there is no swap and the multiplier is 2, so U's second row ends
    // in 1. lu's second row becomes [-2,1], which is also the inverse's last row. The first row is
    // [(1+2)/2, (0-1)/2] = [1.5,-0.5].
    for(int i = 0; i < size; i++) {
      inverse[size - 1][i] = lu[permutation[size - 1]][i] / matrix[permutation[size - 1]][size - 1];

      for(int k = size - 2; k >= 0; k--) {
        inverse[k][i] = lu[permutation[k]][i];
        for(int l = k + 1; l < size; l++)
          inverse[k][i] -= matrix[permutation[k]][l] * inverse[l][i];
        inverse[k][i] /= matrix[permutation[k]][k];
      }
    }

    return inverse;
  }


  public static double[] multiply(double[][] matrix, double[] vector) {

    final int rows = matrix.length;
    final int columns = matrix[0].length;

    // Every row is assumed to be as long as the first; an empty matrix throws when matrix[0] is
    // read.
    if(vector.length != columns)
      throw new RuntimeException("Illegal matrix dimensions.");

    double[] result = new double[rows];
    for(int i = 0; i < rows; i++) {
      for(int j = 0; j < columns; j++) {
        result[i] += matrix[i][j] * vector[j];
      }
    }
    return result;
  }
}
