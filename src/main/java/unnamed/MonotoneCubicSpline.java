/*
 * Builds a piecewise cubic Hermite curve through n knots, where each knot has one x value and a
 * vector of dim y values, and evaluates it for one dimension or for all dimensions at once. The
 * constructor derives one tangent per knot and dimension from the secant slopes, then shrinks
 * tangents that would let a segment overshoot, and keeps xs, ys and tangents as the state every
 * query reads. Each query clamps to the first or last knot outside the x range, finds the segment
 * by a linear scan from the left, and passes its local parameter t in [0, 1] to hermiteBasis or
 * hermiteBasisDerivative. The scan assumes xs ascending.
 */
package unnamed;

import java.lang.reflect.Array;

public class MonotoneCubicSpline extends Interpolator {
    /**
     * Knot positions exactly as passed to the constructor, not copied, so later writes to the
     * caller's array change the curve.
     */
    public double[] xs;
    public double[][] ys;
    /**
     * Tangent (dy/dx) for each knot and dimension, sized n by dim, filled only by the constructor.
     */
    public double[][] tangents;

    /**
     * Needs at least two knots, x values with non-zero gaps, and every y row at least as long as
     * y[0]; m holds the secant slope of each of the n - 1 segments.
     */
    public MonotoneCubicSpline(double[] x, double[][] y) {
        int n = x.length;
        int dim = y[0].length;
        double[][] m = (double[][]) Array.newInstance(Double.TYPE, n - 1, dim);
        double[][] tangents2 = (double[][]) Array.newInstance(Double.TYPE, n, dim);
        for (int d = 0; d < dim; d++) {
            for (int k = 0; k < n - 1; k++) {
                m[k][d] = (y[k + 1][d] - y[k][d]) / (x[k + 1] - x[k]);
                if (k == 0) {
                    // End knots take the slope of their only neighbouring segment, inner knots the
                    // mean of the two adjacent secants; e.g. secants 2 and 4 give an inner tangent
                    // of 3.
                    tangents2[k][d] = m[k][d];
                } else {
                    tangents2[k][d] = (m[k - 1][d] + m[k][d]) * 0.5d;
                }
            }
            tangents2[n - 1][d] = m[n - 2][d];
        }
        // Limit the tangents so that the curve stays monotone between control points
        for (int k2 = 0; k2 < n - 1; k2++) {
            for (int d2 = 0; d2 < dim; d2++) {
                // A flat segment forces both of its end tangents to zero so the curve cannot bulge
                // between equal y values.
                if (m[k2][d2] == 0.0d) {
                    tangents2[k2][d2] = 0.0d;
                    tangents2[k2 + 1][d2] = 0.0d;
                } else {
                    double alpha = tangents2[k2][d2] / m[k2][d2];
                    double beta = tangents2[k2 + 1][d2] / m[k2][d2];
                    double distance = Math.hypot(alpha, beta);
                    // When the ratio vector (alpha, beta) is longer than 9, both tangents are
                    // scaled so its length becomes 3; e.g. alpha 8, beta 6 gives length 10, scale
                    // 0.3 and new ratios 2.4 and 1.8.
                    if (distance > 9.0d) {
                        double scale = 3.0d / distance;
                        tangents2[k2][d2] = alpha * scale * m[k2][d2];
                        tangents2[k2 + 1][d2] = scale * beta * m[k2][d2];
                    }
                }
            }
        }
        this.xs = x;
        this.ys = y;
        this.tangents = tangents2;
    }

    @Override
    public double getPosition(double v, int index) {
        double[] x = this.xs;
        int n = x.length;
        if (v <= x[0]) {
            return this.ys[0][index];
        }
        if (v >= x[n - 1]) {
            return this.ys[n - 1][index];
        }
        int i = 0;
        while (i < n - 1) {
            if (v == this.xs[i]) {
                return this.ys[i][index];
            }
            if (v < this.xs[i + 1]) {
                double h = x[i + 1] - x[i];
                double t = (v - x[i]) / h;
                return hermiteBasis(h, t, this.ys[i][index], this.ys[i + 1][index], this.tangents[i][index], this.tangents[i + 1][index]);
            }
            i++;
        }
        return 0.0d;
    }

    @Override
    public double getSlope(double v, int index) {
        double[] x = this.xs;
        int n = x.length;
        if (v < x[0]) {
            v = this.xs[0];
        } else if (v >= x[n - 1]) {
            v = this.xs[n - 1];
        }
        int i = 0;
        while (i < n - 1) {
            if (v <= this.xs[i + 1]) {
                double h = x[i + 1] - x[i];
                double t = (v - x[i]) / h;
                return hermiteBasisDerivative(h, t, this.ys[i][index], this.ys[i + 1][index], this.tangents[i][index], this.tangents[i + 1][index]) / h;
            }
            i++;
        }
        return 0.0d;
    }

    @Override
    public void getSlope(double pos, double[] v) {
        double[] x = this.xs;
        int n = x.length;
        int dim = this.ys[0].length;
        if (pos <= x[0]) {
            pos = x[0];
        } else if (pos >= x[n - 1]) {
            pos = x[n - 1];
        }
        int i = 0;
        while (i < n - 1) {
            if (pos <= this.xs[i + 1]) {
                double h = x[i + 1] - x[i];
                double t = (pos - x[i]) / h;
                for (int k = 0; k < dim; k++) {
                    v[k] = hermiteBasisDerivative(h, t, this.ys[i][k], this.ys[i + 1][k], this.tangents[i][k], this.tangents[i + 1][k]) / h;
                }
                return;
            }
            i++;
        }
    }

    @Override
    public void getPosition(double x, double[] v) {
        double[] xv = this.xs;
        int n = xv.length;
        int dim = this.ys[0].length;
        if (x <= xv[0]) {
            for (int i = 0; i < dim; i++) {
                v[i] = this.ys[0][i];
            }
        } else if (x >= xv[n - 1]) {
            for (int i2 = 0; i2 < dim; i2++) {
                v[i2] = this.ys[n - 1][i2];
            }
        } else {
            for (int i3 = 0; i3 < n - 1; i3++) {
                // An exact knot match is copied here and then overwritten by the Hermite value at
                // t = 0 in the next check, which equals the same ys row.
                if (x == this.xs[i3]) {
                    for (int i4 = 0; i4 < dim; i4++) {
                        v[i4] = this.ys[i3][i4];
                    }
                }
                if (x < this.xs[i3 + 1]) {
                    double h = xv[i3 + 1] - xv[i3];
                    double t = (x - xv[i3]) / h;
                    for (int k = 0; k < dim; k++) {
                        v[k] = hermiteBasis(h, t, this.ys[i3][k], this.ys[i3 + 1][k], this.tangents[i3][k], this.tangents[i3 + 1][k]);
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void getPosition(double x, float[] v) {
        double[] xv = this.xs;
        int n = xv.length;
        int dim = this.ys[0].length;
        if (x <= xv[0]) {
            for (int i = 0; i < dim; i++) {
                v[i] = (float) this.ys[0][i];
            }
        } else if (x >= xv[n - 1]) {
            for (int i2 = 0; i2 < dim; i2++) {
                v[i2] = (float) this.ys[n - 1][i2];
            }
        } else {
            for (int i3 = 0; i3 < n - 1; i3++) {
                if (x == this.xs[i3]) {
                    for (int i4 = 0; i4 < dim; i4++) {
                        v[i4] = (float) this.ys[i3][i4];
                    }
                }
                if (x < this.xs[i3 + 1]) {
                    double h2 = xv[i3 + 1] - xv[i3];
                    double t = (x - xv[i3]) / h2;
                    for (int k = 0; k < dim; k++) {
                        v[k] = (float) hermiteBasis(h2, t, this.ys[i3][k], this.ys[i3 + 1][k], this.tangents[i3][k], this.tangents[i3 + 1][k]);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Cubic Hermite value on a segment of width h at local parameter t in [0, 1].
     */
    public static double hermiteBasis(double h, double t, double y1, double y2, double delta0, double delta1) {
        double t2 = t * t;
        double t3 = t2 * t;
        double threeT2 = 3.0d * t2;
        double hDelta1 = h * delta1;
        double hDelta0 = h * delta0;
        // The expanded form equals y1 at t = 0 and y2 at t = 1; the tangents are multiplied by h
        // because they are per unit x while t runs over one segment.
        return -2.0d * t3 * y2 + threeT2 * y2 + t3 * 2.0d * y1 - threeT2 * y1 + y1 + hDelta1 * t3 + t3 * hDelta0 - hDelta1 * t2
                - h * 2.0d * delta0 * t2 + hDelta0 * t;
    }

    /**
     * Derivative of {@link #hermiteBasis} with respect to t; divide by h for the slope in x.
     */
    public static double hermiteBasisDerivative(double h, double t, double y1, double y2, double delta0, double delta1) {
        double t2 = t * t;
        double sixT = t * 6.0d;
        double threeH = 3.0d * h;
        // At t = 0 this reduces to h * delta0 and at t = 1 to h * delta1, so the curve leaves and
        // enters each knot with its stored tangent.
        return -6.0d * t2 * y2 + sixT * y2 + 6.0d * t2 * y1 - sixT * y1 + threeH * delta1 * t2 + threeH * delta0 * t2
                - 2.0d * h * delta1 * t - 4.0d * h * delta0 * t + h * delta0;
    }

    @Override
    public double[] getXValues() {
        // Returns the stored array itself, so writing into it changes the knots used by every
        // later query.
        return this.xs;
    }
}
