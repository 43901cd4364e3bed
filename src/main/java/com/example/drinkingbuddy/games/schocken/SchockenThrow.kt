/*
 * Tracks one Schocken throw as five slots: three regular dice, filled from first to third, and up
 * to two dice set aside as small dice. Each slot holds a face index, where -1 means empty and 0 to
 * 5 stand for faces 1 to 6, as printDice shows by adding one. switchToSmallDice moves a regular
 * die aside and shifts the rest left; switchToRegularDice moves one back only within the round it
 * was set aside. swapTwoSixes and swapThreeSixes turn sixes into small dice showing one.
 * throwNumbers reads the three occupied slots, and reset empties everything.
 */
package com.example.drinkingbuddy.games.schocken

class SchockenThrow {
    //if first small dice set with this round means that there not in this round added a new regular dice back
    var round = 0
    /**
     * Value of round when the first small die was set aside, compared against round to allow
     * moving it back. Both markers start at 0 like round, so before updateRound is called the
     * this-round checks are true even when nothing was set aside.
     */
    private var roundFirstSmallDiceSet = 0
    private var roundSecondSmallDiceSet = 0
    /**
     * Set when a six swap, rather than switchToSmallDice, filled the small slot; those swaps leave
     * the round markers untouched.
     */
    var isFirstSmallDiceSetThroughSixSwap = false
    var isSecondSmallDiceSetThroughSixSwap = false
    var numberSmallDice = 0
    /**
     * Reset to true, and set true again when switchToRegularDice returns the only small die;
     * nothing here sets it false.
     */
    var isInOneThrow = true
    var firstDice = SchockenDice()
    var secondDice = SchockenDice()
    var thirdDice = SchockenDice()
    var firstSmallDice = SchockenDice()
    var secondSmallDice = SchockenDice()

    fun reset() {
        isInOneThrow = true
        numberSmallDice = 0
        round = 0
        roundSecondSmallDiceSet= 0
        roundFirstSmallDiceSet = 0
        // -1 marks an empty slot, which numberRegularDice and the dice-set checks test for.
        firstDice.number = -1
        secondDice.number = -1
        thirdDice.number = -1
        firstSmallDice.number = -1
        secondSmallDice.number = -1
        isFirstSmallDiceSetThroughSixSwap = false
        isSecondSmallDiceSetThroughSixSwap = false
    }

    fun swapTwoSixes() {
        // Branches on how many regular dice remain, derived from which small slots are filled, not
        // from numberSmallDice.
        when (numberRegularDice()) {
            1 -> {
                // With one regular die left, a small six paired with the regular six becomes a
                // one; the regular die stays and numberSmallDice is unchanged.
                if (firstSmallDice.number == 5 && firstDice.number == 5) {
                    firstSmallDice.number = 0
                } else if (secondSmallDice.number == 5 && firstDice.number == 5) {
                    secondSmallDice.number = 0

                }

            }
            2 -> {
                if ((firstSmallDice.number == 5 && firstDice.number == 5) or (firstSmallDice.number == 5 && secondDice.number == 5)) {
                    firstSmallDice.number = 0
                } else if (firstDice.number == 5 && secondDice.number == 5) {
                    secondSmallDice.number = 0
                    isSecondSmallDiceSetThroughSixSwap = true
                    numberSmallDice += 1
                    secondDice.number = -1
                }
            }

            3 -> {
                // Either pair that includes the first die drops the first die by shifting second
                // and third left, so one six stays, e.g. 5,3,5 becomes 3,5,-1.
                if ((firstDice.number == 5 && thirdDice.number == 5) or (firstDice.number == 5 && secondDice.number == 5)) {
                    firstDice.number = secondDice.number
                    secondDice.number = thirdDice.number
                    thirdDice.number = -1
                } else if (secondDice.number == 5 && thirdDice.number == 5) {
                    thirdDice.number = -1
                } else return

                // Reached only after one of the two pair branches removed a six; the one goes into
                // the first small slot.
                isFirstSmallDiceSetThroughSixSwap = true
                firstSmallDice.number = 0
                numberSmallDice += 1

            }

        }
    }

    fun swapThreeSixes() {
        // Counts sixes across all five slots; empty slots hold -1 and never count.
        var result = 0
        if (firstDice.number == 5) {
            result += 1
        }
        if (secondDice.number == 5) {
            result += 1
        }
        if (thirdDice.number == 5) {
            result += 1
        }
        if (firstSmallDice.number == 5) {
            result += 1
        }
        if (secondSmallDice.number == 5) {
            result += 1
        }
        // Exactly three sixes: the layout becomes one regular six and two small ones, whatever the
        // other slots held, e.g. regular 5,5,2 with no small dice ends as regular 5 and small 0,0.
        if (result==3) {
            firstSmallDice.number = 0
            secondSmallDice.number = 0
            firstDice.number = 5
            secondDice.number = -1
            thirdDice.number = -1
            numberSmallDice = 2
            isFirstSmallDiceSetThroughSixSwap = true
            isSecondSmallDiceSetThroughSixSwap = true
        }

    }

    /**
     * dice 1 names the first small slot, 2 the second. Returns false when the chosen die was not
     * set aside in the current round, or for any other value of dice.
     */
    fun switchToRegularDice(dice: Int): Boolean {
        when (dice) {
            1 -> {
                if (firstSmallDiceSetThisRound()) {
                    // The lone small die becomes the third regular die, after the two still in
                    // first and second place.
                    if(numberSmallDice==1){
                        thirdDice.number = firstSmallDice.number
                        firstSmallDice.number = -1
                        isInOneThrow = true
                    }
                    else if(numberSmallDice==2){
                        // With two small dice, the first returns as second regular die and the
                        // second small die shifts into the first slot; the shared clear below then
                        // empties the second slot.
                        secondDice.number = firstSmallDice.number
                        firstSmallDice.number = secondSmallDice.number
                    }
                    secondSmallDice.number = -1
                    numberSmallDice--
                    return (true)
                }
                else if(secondSmallDiceSetThisRound()) {
                    // Asking for the first small die falls through to the second when only the
                    // second was set aside this round.
                    secondDice.number = secondSmallDice.number
                    secondSmallDice.number = -1
                    numberSmallDice--
                    return (true)
                }
                else{
                    return(false)
                }
            }
            2 -> {
                if(secondSmallDiceSetThisRound()) {
                    secondDice.number = secondSmallDice.number
                    secondSmallDice.number = -1
                    numberSmallDice--
                    return (true)
                }
                else{
                    return (false)
                }

            }
            else -> return (false)

        }

    }

    fun switchToSmallDice(dice: Int) {
        //function to seperate out dice as small dice
        when (dice) {
            1 -> {
                // The first die set aside always fills the first small slot, the next one the
                // second, and the regular dice close the gap by shifting left, e.g. regular 3,1,4
                // with dice 1 becomes small 3 and regular 1,4,-1.
                if (numberSmallDice == 0) {
                    numberSmallDice += 1
                    firstSmallDice.number = firstDice.number
                    roundFirstSmallDiceSet = round

                    firstDice.number = secondDice.number
                    secondDice.number = thirdDice.number
                    thirdDice.number = -1

                } else if (numberSmallDice == 1) {
                    // With one small die already, only first and second regular dice remain, so
                    // the second moves up.
                    numberSmallDice += 1
                    secondSmallDice.number = firstDice.number
                    roundSecondSmallDiceSet= round

                    firstDice.number = secondDice.number
                    secondDice.number = -1
                }

            }
            2 -> {
                if (numberSmallDice == 0) {
                    numberSmallDice += 1
                    firstSmallDice.number = secondDice.number
                    roundFirstSmallDiceSet = round

                    secondDice.number = thirdDice.number
                    thirdDice.number = -1
                } else if (numberSmallDice == 1) {
                    numberSmallDice += 1
                    secondSmallDice.number = secondDice.number
                    roundSecondSmallDiceSet = round

                    secondDice.number = -1
                }

            }
            3 -> {
                // With a small die already set aside there is no third regular die, so the call
                // then does nothing.
                if (numberSmallDice == 0) {
                    numberSmallDice += 1
                    firstSmallDice.number = thirdDice.number
                    roundFirstSmallDiceSet= round

                    thirdDice.number = -1
                }

            }
        }

    }

    fun printDice() {
        // inc turns the stored 0 to 5 index into the face shown, and an empty -1 into 0.
        val first = firstDice.number.inc()
        val scnd = secondDice.number.inc()
        val third = thirdDice.number.inc()
        val firstsmall = firstSmallDice.number.inc()
        val secondsmall = secondSmallDice.number.inc()
        println("First Dice:" + first.toString() + "  Second Dice:" + scnd.toString() + "  ThirdDice:" + third.toString())
        println("First Small Dice:" + firstsmall.toString() + "  Second Small Dice:" + secondsmall.toString())
    }

    /**
     * Lists the three dice in use, regular ones first, picking slots by numberSmallDice; any count
     * outside 0 to 2 yields null.
     */
    val throwNumbers: IntArray? get() {
        when (numberSmallDice) {
            0 -> {
                return (intArrayOf(firstDice.number, secondDice.number, thirdDice.number))
            }
            1 -> {
                return (intArrayOf(firstDice.number, secondDice.number, firstSmallDice.number))
            }
            2 -> {
                return (intArrayOf(firstDice.number, firstSmallDice.number, secondSmallDice.number))
            }

        }
        return (null)
    }

    fun threeRegularDiceSet():Boolean{
        return(firstSmallDice.number==-1 && secondSmallDice.number==-1)
    }

    private fun twoRegularDiceSet():Boolean{
      return(firstSmallDice.number>=0 && secondSmallDice.number==-1)
    }

    fun oneRegularDiceSet():Boolean{
        return(firstSmallDice.number>=0 && secondSmallDice.number>=0)
    }

    /**
     * When only the second small slot is filled, neither check matches and the result is 1.
     */
    fun numberRegularDice():Int{
        return (when {
            threeRegularDiceSet() -> { 3 }
            twoRegularDiceSet() -> { 2 }
            else -> { 1 }
        })
    }

    fun firstSmallDiceSetThisRound():Boolean{
        return(roundFirstSmallDiceSet==round)
    }

    fun secondSmallDiceSetThisRound():Boolean{
        return(roundSecondSmallDiceSet==round)
    }

    /**
     * Advancing round closes the window in which switchToRegularDice may move back dice set aside
     * earlier.
     */
    fun updateRound(){
        round+=1
    }
}
