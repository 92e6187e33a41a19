/*
 * Evaluates a row of numbers, matrices and operators from left to right, with operator precedence
 * and parentheses. The latest operand is held in fCurrentNumber or fCurrentMatrix. Each operator
 * pushes that operand onto the element stack and itself onto the instruction stack; reducing pops
 * one of each and combines the popped left operand with the current one. All state is static and
 * eval resets it, so calls must not overlap, and any failed reduction makes eval return null.
 */
package com.seltevia.FPCalculator;

public class MatrixRowEvaluator
{
    /**
     * Both stacks hold at most 20 entries, and pushes past that are dropped silently.
     */
    private static final int kStackSize = 20;

    private static MatrixRowElement[] fElementStack =
        new MatrixRowElement[kStackSize];
    private static int fElementTop = 0;

    private static char[] fInstructionStack = new char[kStackSize];
    private static int fInstructionTop = 0;
    /**
     * Tells which of the two current-value fields holds the latest operand or result.
     */
    private static boolean fIsCurrentAMatrix = false;

    private static Matrix fCurrentMatrix;
    private static double fCurrentNumber;


    private static void pushElement(MatrixRowElement e)
    {
        if (fElementTop == kStackSize)
            return;

        fElementStack[fElementTop] = e;
        fElementTop++;
    }


    private static void pushInstruction(char c)
    {
        if (fInstructionTop == kStackSize)
            return;

        fInstructionStack[fInstructionTop] = c;
        fInstructionTop++;
    }


    private static char peekInstruction()
    {
        // An empty instruction stack yields '?', which matches no operation.
        if (fInstructionTop == 0)
            return '?';
        else
            return fInstructionStack[fInstructionTop-1];
    }


    private static char popInstruction()
    {
        if (fInstructionTop == 0)
            return '?';
        else
        {
            fInstructionTop--;
            return fInstructionStack[fInstructionTop];
        }
    }


    private static MatrixRowElement popElement()
    {
        if (fElementTop == 0)
            return null;
        else
        {
            fElementTop--;
            return fElementStack[fElementTop];
        }
    }


    private static void doPush()
    {
        // Pushes the current operand as the left side of the operator that follows; a number is
        // wrapped in a label-less MatrixNumber.
        if (fIsCurrentAMatrix)
            pushElement(fCurrentMatrix);
        else
        {
            MatrixNumber n = new MatrixNumber(fCurrentNumber);
            pushElement(n);
        }
    }


    private static boolean instructionStackEmpty()
    {
        return fInstructionTop == 0;
    }


    //This method returns a copy of a Matrix object.
    public static Matrix eval(MatrixRow row)
    {
        // Example for 2 + 3 * 4: 2 becomes current; '+' pushes 2 and '+'; '*' finds '+' on top, so
        // it pushes 3 and '*' without reducing; at the end 3 * 4 gives 12, then 2 + 12 gives 14.
        int n = row.numElements();

        fCurrentNumber = 0.0;
        fCurrentMatrix = null;
        fIsCurrentAMatrix = false;

        //Clear the stacks.
        fElementTop = 0;
        fInstructionTop = 0;

        for (int i = 0; i < n; i++)
        {
            MatrixRowElement element = row.element(i);

            if (element instanceof Matrix)
            {
                fCurrentMatrix = (Matrix)element;
                fIsCurrentAMatrix = true;
            }
            else if (element instanceof MatrixNumber)
            {
                fCurrentNumber = ((MatrixNumber)element).val();
                fIsCurrentAMatrix = false;
            }
            //This must be an operation
            else if (element instanceof MatrixOp)
            {
                char c = ((MatrixOp)element).label().charAt(0);

                switch (c)
                {

                    //The highest precedence is multiplication and division.
                    case '*':
                    case '/':
                        // Reduces first when the pending operation is * or /, so they are done
                        // left to right. doOperationMult never reduces past (, + or -, so a
                        // lower-precedence operation stays pending.
                        if (!instructionStackEmpty() &&
                            ((peekInstruction() == '*') ||
                             (peekInstruction() == '/')))
                             if (doOperationMult()) return null;

                        doPush();  //push operand
                        pushInstruction(c);  //put back operation
                        break;

                    //Second-highest precedence is sum and difference
                    //both of which have equal precedence.
                    case '+':
                    case '-':
                        // Reduces every pending operation down to the nearest '(' so that + and -
                        // run left to right: for 8 - 2 - 1 the second '-' turns 8 - 2 into 6
                        // before pushing it.
                        if (!instructionStackEmpty())
                            if (doOperationPlus()) return null;

                        doPush();
                        pushInstruction(c);
                        break;

                    case '(':
                        pushInstruction('(');
                        break;

                    //Unwind the stack by doing all the operations back to the "(" operand
                    case ')':
                        // Reduces the bracketed operations and leaves their result current, so 2 *
                        // (3 + 4) leaves 7 as the right operand of '*'.
                        if (doOperationPlus()) return null;
                        popInstruction();  //dump the "(" operand
                        break;
                }
            }
        }


        //There may be stuff left on the instruction stack
        if (doOperationPlus()) return null;

        // A bare matrix operand leaves fCurrentMatrix pointing at the row's own element, so the
        // result goes through copy() instead of returning that element.
        if (fIsCurrentAMatrix && fCurrentMatrix != null)
            return fCurrentMatrix.copy();
        else
        {
            // A numeric result is wrapped as a 1x1 matrix with an empty name, so callers always
            // receive a Matrix.
            fCurrentMatrix = new Matrix(1, 1, "");
            fCurrentMatrix.setVal(0, 0, fCurrentNumber);

            fCurrentMatrix.adjustColWidths();
            return fCurrentMatrix;
        }
    }


    private static boolean doOperation()
    {
        // The popped element is the left operand and the current value is the right one, so the
        // result reads element op current and replaces the current value.
        char instruction = popInstruction();
        MatrixRowElement element = popElement();

        // A missing left operand marks the expression as malformed.
        if (element == null)//There is an error in the expression
            return true;

        if (element instanceof MatrixNumber)
        {
            double d = ((MatrixNumber)element).val();

            if (fIsCurrentAMatrix)
            {
                switch (instruction)
                {
                    case '+':
                        fCurrentMatrix = fCurrentMatrix.scalarAdd(d);
                        break;
                    case '-':
                        // Number minus matrix is formed as (-1 * M) + d through scalarMult and
                        // then scalarAdd.
                        fCurrentMatrix = fCurrentMatrix.scalarMult(-1.0);
                        fCurrentMatrix = fCurrentMatrix.scalarAdd(d);
                        break;
                    case '*':
                        fCurrentMatrix = fCurrentMatrix.scalarMult(d);
                        break;
                    case '/':
                        // Dividing a number by a matrix is not supported and fails the evaluation.
                        return true;
                }

                // A null from a Matrix operation is treated as an error.
                if (fCurrentMatrix == null) return true;
            }
            else
            {
                switch (instruction)
                {
                    case '+':
                        fCurrentNumber += d;
                        break;
                    case '-':
                        // The left operand comes first, so for 8 - 2 this pops 8 and computes 8 -
                        // 2 = 6, and 8 / 2 gives 4.
                        fCurrentNumber = d - fCurrentNumber;
                        break;
                    case '*':
                        fCurrentNumber *= d;
                        break;
                    case '/':
                        fCurrentNumber = d / fCurrentNumber;
                        break;
                }
            }
        }
        else
        {
            Matrix m = (Matrix)element;

            if (fIsCurrentAMatrix)
            {
                switch (instruction)
                {
                    case '+':
                        fCurrentMatrix = m.plus(fCurrentMatrix);
                        break;
                    case '-':
                        fCurrentMatrix = m.minus(fCurrentMatrix);
                        break;
                    case '*':
                        fCurrentMatrix = m.times(fCurrentMatrix);
                        break;
                    case '/':
                        return true;
                }

                if (fCurrentMatrix == null) return true;
            }
            else
            {
                // Mixing a matrix with a number always leaves a matrix as the current value.
                fIsCurrentAMatrix = true;

                switch (instruction)
                {
                    case '+':
                        fCurrentMatrix = m.scalarAdd(fCurrentNumber);
                        break;
                    case '-':
                        // Matrix minus number adds the negated number, and matrix divided by
                        // number multiplies by its reciprocal.
                        fCurrentMatrix = m.scalarAdd(-fCurrentNumber);
                        break;
                    case '*':
                        fCurrentMatrix = m.scalarMult(fCurrentNumber);
                        break;
                    case '/':
                        fCurrentMatrix = m.scalarMult(1.0/fCurrentNumber);
                        break;
                }

                if (fCurrentMatrix == null) return true;
            }
        }

        return false;
    }


    //Do these operations until we get to the (
    private static boolean doOperationPlus()
    {
        // Stops at '(' without popping it, so the ')' case can discard it afterwards.
        while (!instructionStackEmpty() &&
               peekInstruction() != '(')
            if (doOperation()) return true;

        return false;
    }


    //Do the pending operation unless a (, + or - is on top of the stack
    private static boolean doOperationMult()
    {
        if (instructionStackEmpty())
            return false;

        char c = peekInstruction();
        // Leaves brackets and lower-precedence operations pending, so in 2 + 3 * 4 the '+' waits
        // for the product.
        if (c == '(' || c == '+' || c == '-')
            return false;

        return doOperation();
    }
}
