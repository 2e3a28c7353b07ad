package com.belvonix.crapscounter;

import org.apache.commons.math3.distribution.ChiSquaredDistribution;

class ChiSquared {
	/**
	 * 35 degrees of freedom: one less than the 36 ordered pairs of the statistic.
	 */
	private static final ChiSquaredDistribution DISTRIBUTION=new ChiSquaredDistribution(35);

	/**
	 * The p-value: the probability that a chi-squared variable is at least x. With no rolls x is
	 * NaN, and so is the result.
	 */
	static double chi_square(double x){
		return 1.0-DISTRIBUTION.cumulativeProbability(x);
	}
}
