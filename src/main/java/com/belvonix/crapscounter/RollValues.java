/*
 * Keeps running statistics for one dice session. updateSession takes each roll as two 0-based die
 * faces and updates several counters: the raw 6×6 grid, the per-total counts, the hard-way counts,
 * the seven-free streaks and the point cycle. It then has checkAlignment tally the layout result
 * from diceLayout, and has calculateScores rebuild the expected counts, percentage deviations,
 * seven ratios and chi-squared p-value. Derived fields are recomputed from the counters on every
 * updateSession call, so callers read them directly. clearRolls resets everything except
 * diceLayout.
 */
package com.belvonix.crapscounter;

/*
 * 
 * CLASS USED TO CALCULATE ALL FIELDS
 */
class RollValues {
	//expected rolls
	double[] softRollsExpected=new double[11];
	
	//the percentage difference of the actual rolls vs expected 
	double[] softRollsPercents=new double[11];

	//rolls by summed dice value
	int[] softRolls=new int[11];
	//rolls by even hard way value
	int[] hardRolls=new int[4];

	//results
	int[] resultScores=new int[7];
	
	//percents
	double[] resultScoresPercents=new double[7];
	//expected results
	double[] resultScoresExpected=new double[7];

	//raw rolls
	int[][] rolls=new int[6][6];
	/**
	 * Counts rolls since the last seven; a seven puts it back to 0.
	 */
	int currentStreak=0;
	int longestStreak=0;
	int totalRolls=0;
	double SRR=0;
	double PSRR=0;
	double BoxSRR=0;


	/**
	 * Holds the sum index (0-10, for totals 2-12) of the established point, or NOT_ESTABLISHED
	 * between cycles.
	 */
	private int currentPoint=StaticVariables.NOT_ESTABLISHED;
	int pointsLanded=0;
	int pointsMissed=0;
	/**
	 * Set from ChiSquared.chi_square applied to the statistic built in setupChiSquared.
	 */
	double pValue;
	
	DiceLayoutInfo diceLayout;

	RollValues(){
		diceLayout=new DiceLayoutInfo();
	}

	/**
	 * Replaces the arrays with new ones rather than zeroing them, so a reference taken earlier
	 * keeps the old counts; diceLayout is left as it is.
	 */
	void clearRolls(){
		softRollsPercents=new double[11];
		softRollsExpected=new double[11];
		softRolls=new int[11];
		resultScores=new int[7];
		resultScoresPercents=new double[7];
		resultScoresExpected=new double[7];
		hardRolls=new int[4];
		rolls=new int[6][6];
		currentStreak=0;
		longestStreak=0;
		pValue=0;
		totalRolls=0;
		SRR=0; 
		BoxSRR=0;
		PSRR=0;
		currentPoint=StaticVariables.NOT_ESTABLISHED;
		pointsLanded=0;
		pointsMissed=0;
	}

	void calculateScores(){
		updateExpectedRolls();
		updatePercentRolls();
		// SRR is rolls per seven, e.g. 30 rolls with 5 sevens gives 6.0; with no sevens it falls
		// back to the roll count instead of dividing by zero.
		if (softRolls[StaticVariables.INDEX_SEVEN]==0){
			SRR=this.totalRolls;}else{
				SRR=this.totalRolls/(softRolls[StaticVariables.INDEX_SEVEN]*1.0);
			}
		if (softRolls[StaticVariables.INDEX_SEVEN]==0){
			// BoxSRR sums the counts at sum indices 2 through 8 and divides by the sevens, with
			// the same no-seven fallback.
			BoxSRR=softRolls[2]+softRolls[3]+softRolls[4]+softRolls[5]+softRolls[6]+softRolls[7]+softRolls[8];}
		else{
			BoxSRR=(softRolls[2]+softRolls[3]+softRolls[4]+softRolls[5]+softRolls[6]+softRolls[7]+softRolls[8])/(softRolls[StaticVariables.INDEX_SEVEN]*1.0);
		}
		// PSRR divides total rolls by points lost to a seven, falling back to the roll count when
		// none are lost.
		if (this.pointsMissed==0){
			PSRR=this.totalRolls;}else{
				PSRR=this.totalRolls/(pointsMissed*1.0);
			}
		setupChiSquared();
	}

	/**
	 * Each total's expected count is its number of the 36 face pairs times totalRolls/36, with
	 * weights 1,2,3,4,5,6,5,4,3,2,1 for totals 2-12, so 36 rolls expect six sevens.
	 */
	private void updateExpectedRolls(){
		softRollsExpected[StaticVariables.INDEX_TWO]=this.totalRolls/(36.0);
		softRollsExpected[StaticVariables.INDEX_THREE]=2*this.totalRolls/(36.0);
		softRollsExpected[StaticVariables.INDEX_FOUR]=3*this.totalRolls/(36.0);
		softRollsExpected[StaticVariables.INDEX_FIVE]=4*this.totalRolls/(36.0);
		softRollsExpected[StaticVariables.INDEX_SIX]=5*this.totalRolls/(36.0);
		softRollsExpected[StaticVariables.INDEX_SEVEN]=6*this.totalRolls/(36.0);
		softRollsExpected[StaticVariables.INDEX_EIGHT]=5*this.totalRolls/(36.0);
		softRollsExpected[StaticVariables.INDEX_NINE]=4*this.totalRolls/(36.0);
		softRollsExpected[StaticVariables.INDEX_TEN]=3*this.totalRolls/(36.0);
		softRollsExpected[StaticVariables.INDEX_ELEVEN]=2*this.totalRolls/(36.0);
		softRollsExpected[StaticVariables.INDEX_TWELVE]=this.totalRolls/(36.0);		
	}

	/**
	 * A result above expected gives (actual/expected-1)*100 and one below gives
	 * -(expected/actual-1)*100, so expected 6 with 9 actual is +50 and with 3 actual is -100.
	 */
	private void updatePercentRolls(){
		for (int i=0;i<softRolls.length;i++){
			if (softRolls[i]>=softRollsExpected[i]){
				softRollsPercents[i]=(softRolls[i]/softRollsExpected[i]-1.0)*100.0;
			}
			else{
				softRollsPercents[i]=(softRollsExpected[i]/softRolls[i]-1.0)*-100.0;
			}
			// Zero actual rolls make the ratio infinite and zero over zero makes NaN; both are
			// reported as 0.
			if (Double.isInfinite(softRollsPercents[i])||Double.isNaN(softRollsPercents[i])){
				softRollsPercents[i]=0;
			}
		}
	}

	/**
	 * At most one resultScores slot is bumped per roll, and only when getResult does not return
	 * NONE; the expected counts use face-pair weights 4,8,4,8,8,4 out of 36 and are refreshed on
	 * each call.
	 */
	private void checkAlignment(int dice1, int dice2){
		int result=diceLayout.getResult(dice1, dice2);
		if (result!=StaticVariables.NONE){
			resultScores[result]++;
		}
		resultScoresExpected[StaticVariables.IN_SYNC]=4*this.totalRolls/(36.0);
		resultScoresExpected[StaticVariables.ONE_SHIFT]=8*this.totalRolls/(36.0);
		resultScoresExpected[StaticVariables.TWO_SHIFT]=4*this.totalRolls/(36.0);
		resultScoresExpected[StaticVariables.LEFT_YAW]=8*this.totalRolls/(36.0);
		resultScoresExpected[StaticVariables.RIGHT_YAW]=8*this.totalRolls/(36.0);
		resultScoresExpected[StaticVariables.TWO_YAW]=4*this.totalRolls/(36.0);
		updatePercentResults();
	}

	/**
	 * Applies the same signed percentage and infinite/NaN handling as updatePercentRolls to the
	 * layout results.
	 */
	private void updatePercentResults(){
		for (int i=0;i<resultScores.length;i++){
			if (resultScores[i]>=resultScoresExpected[i]){
				resultScoresPercents[i]=(resultScores[i]/resultScoresExpected[i]-1.0)*100.0;
			}
			else{
				resultScoresPercents[i]=(resultScoresExpected[i]/resultScores[i]-1.0)*-100.0;
			}
			if (Double.isInfinite(resultScoresPercents[i])||Double.isNaN(resultScoresPercents[i])){
				resultScoresPercents[i]=0;
			}
		}
	}

	void updateSession(int dice1, int dice2){
		// Faces are 0-based, so their sum (0-10) indexes totals 2-12 directly.
		softRolls[dice1+dice2]++;

		// On a come-out roll, any total other than 7, 2, 3, 11 or 12 becomes the point; those five
		// leave the point unset.
		if (currentPoint==StaticVariables.NOT_ESTABLISHED && dice1+dice2!=StaticVariables.INDEX_SEVEN
				&&dice1+dice2!=StaticVariables.INDEX_TWO&&dice1+dice2!=StaticVariables.INDEX_THREE
				&&dice1+dice2!=StaticVariables.INDEX_ELEVEN&&dice1+dice2!=StaticVariables.INDEX_TWELVE){
			currentPoint=dice1+dice2;
		}else if (currentPoint!=StaticVariables.NOT_ESTABLISHED){
			if (dice1+dice2==StaticVariables.INDEX_SEVEN){
				pointsMissed++;
				currentPoint=StaticVariables.NOT_ESTABLISHED;
			}else{
				if (currentPoint==dice1+dice2){
					pointsLanded++;
					currentPoint=StaticVariables.NOT_ESTABLISHED;
				}
			}
		}
		// With 0-based faces, indices 1-4 are pairs of twos through fives, i.e. hard 4, 6, 8 and
		// 10, stored at slots 0-3.
		if (dice1==dice2&&(dice1==1||dice1==2||dice1==3||dice1==4)){
			hardRolls[dice1-1]++;
		}
		if (dice1+dice2!=StaticVariables.INDEX_SEVEN){
			currentStreak++;
		}else{
			currentStreak=0;
		}
		if (currentStreak>longestStreak){
			longestStreak=currentStreak;
		}

		rolls[dice1][dice2]++;
		// totalRolls is rebuilt from the per-total counts before checkAlignment and
		// calculateScores run, since both scale their expected values by it.
		totalRolls=softRolls[0]+softRolls[1]+softRolls[2]+softRolls[3]+softRolls[4]+softRolls[5]+softRolls[6]+softRolls[7]+
				softRolls[8]+softRolls[9]+softRolls[10];
		checkAlignment(dice1,dice2);
		calculateScores();
	}

	private void setupChiSquared(){
		// Each of the 36 face pairs expects totalRolls/36; with 36 rolls, a cell seen 3 times adds
		// (3-1)²/1 = 4. With zero rolls every term is 0/0 and the sum is NaN.
		double expectedRoll=this.totalRolls/36.0;
		double chiSquared=0;
		for (int[] nestedArray:rolls){
			for (int i=0;i<this.rolls.length;i++){
				chiSquared+=Math.pow(nestedArray[i]-expectedRoll,2)/expectedRoll;
			}	
		}
		this.pValue=ChiSquared.chi_square(chiSquared);
	}

	String getCurrentPointString(){
		if (currentPoint==StaticVariables.NOT_ESTABLISHED){
			return "-";
		}
		else{
			// Converts the stored sum index back to the dice total, e.g. index 4 shows "6".
			return Integer.toString(currentPoint+2);
		}
	}
}
