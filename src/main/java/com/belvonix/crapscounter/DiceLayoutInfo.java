package com.belvonix.crapscounter;

/**
 * How the shooter sets the two dice. dice[die][side] is the 0-based face on that side of that die,
 * with the sides in the order FRONT, TOP, BACK, BOTTOM, LEFT, RIGHT. A roll is stored as the sides
 * that came up, so the same file read through another layout gives other faces.
 */
class DiceLayoutInfo {
	int[][] dice=new int[2][6];

	/**
	 * Takes three tokens a die, left die first: the face in front, on top and on the left side.
	 * Opposite faces add up to 5, which gives the other three. Each token is trimmed, because the
	 * last one carries the line separator and the unread zero bytes of the buffer.
	 */
	void generateLayout(String[] numbers){
		for (int die=0;die<2;die++){
			int front=Integer.parseInt(numbers[die*3].trim());
			int top=Integer.parseInt(numbers[die*3+1].trim());
			int left=Integer.parseInt(numbers[die*3+2].trim());
			dice[die]=new int[]{front,top,5-front,5-top,left,5-left};
		}
	}

	/**
	 * Returns the side that shows the face, or NONE when the layout does not hold it.
	 */
	private int getSide(int die, int face){
		for (int side=0;side<6;side++){
			if (dice[die][side]==face){
				return side;
			}
		}
		return StaticVariables.NONE;
	}

	/**
	 * A die on its left or right side has yawed. Otherwise front, top, back and bottom are one ring
	 * that the throw turns, and the dice differ by 0, 1 or 2 quarter turns (3 is 1 the other way).
	 */
	int getResult(int dice1, int dice2){
		int left=getSide(StaticVariables.DICE_LEFT,dice1);
		int right=getSide(StaticVariables.DICE_RIGHT,dice2);
		if (left==StaticVariables.NONE||right==StaticVariables.NONE){
			return StaticVariables.NONE;
		}
		boolean leftYaw=left>=StaticVariables.LEFT;
		boolean rightYaw=right>=StaticVariables.LEFT;
		if (leftYaw&&rightYaw){
			return StaticVariables.TWO_YAW;
		}else if (leftYaw){
			return StaticVariables.LEFT_YAW;
		}else if (rightYaw){
			return StaticVariables.RIGHT_YAW;
		}
		int turns=Math.abs(left-right);
		if (turns==0){
			return StaticVariables.IN_SYNC;
		}
		return turns==2?StaticVariables.TWO_SHIFT:StaticVariables.ONE_SHIFT;
	}

	/**
	 * One character a roll: 'A' plus 6 times the left die's side plus the right die's side.
	 */
	char rollToChar(int dice1, int dice2){
		return (char)('A'+6*getSide(StaticVariables.DICE_LEFT,dice1)+getSide(StaticVariables.DICE_RIGHT,dice2));
	}

	/**
	 * Decodes a character of rollToChar through this layout to {left face, right face}.
	 */
	int[] charToRoll(char c){
		int sides=c-'A';
		return new int[]{dice[StaticVariables.DICE_LEFT][sides/6],dice[StaticVariables.DICE_RIGHT][sides%6]};
	}
}
