/*
 * Evaluates a one-variable equation through the stack instruction list that TableEquation builds
 * from the text. eval walks fInstructions and pushes the current variable value wherever that
 * variable's character code appears. It applies arithmetic and math functions on fStack. Domain
 * errors return the fixed value -1.23456123, except a negative square root, which throws. eval_
 * catches that exception and also returns -1.23456123.
 */
package com.seltevia.FPTable;

import com.seltevia.Utilities.BadComputationException;

public class DialogEquation extends TableEquation
{
  private char thevar;

  public DialogEquation(String eqn, char thevar1)
  {
      // The text is passed on with "=" prefixed.
      super("=" + eqn, null);
      thevar = thevar1;
  }
  /**
   * Never throws: it prints the trace, and the initial result value is returned.
   */
  protected double eval_(double var_val)
  {
    double result = -1.23456123;
    try
    {
        result = eval(var_val);
    }
    catch (BadComputationException e)
    {
        e.printStackTrace();
    }
    return result;

  }

  protected double eval(double var_val) throws BadComputationException
  {
    // sp = -1 means the stack is empty. Each push pre-increments sp.
    int sp = -1, ip;
    int op;

    for (ip = 0; ip <= fLastInstruction; ++ip)
    {
        op = (int) fInstructions[ip];
        // The variable check runs before the opcode switch, so an instruction equal to thevar's
        // character code always pushes var_val.
        if ((char) op == thevar)
            fStack[++sp] = var_val;
        else
            switch(op)
            {
                case -1:
                    // end of instructions
                    return fStack[sp];
                // The literal is stored in the next slot, so ip skips it and it is never read as
                // an opcode.
                case 1:
                    // push the literal that follows
                    fStack[++sp] = fInstructions[++ip];
                    break;
                // Binary ops combine the top two entries into sp-1 and then pop once. The top is
                // the right operand: pushing 3 then 4 and applying op 4 leaves -1.
                case 3:
                    fStack[sp-1] += fStack[sp];
                    --sp;
                    break;
                    case 4:
                        fStack[sp-1] -= fStack[sp];
                    --sp;
                    break;
                case 5:
                    fStack[sp-1] *= fStack[sp];
                    --sp;
                    break;
                case 6:
                    // A zero divisor returns the fixed value at once, and the rest of the
                    // instructions are skipped.
                    if (fStack[sp] == 0.)
                    {
                        return -1.23456123;
                    }
                    fStack[sp-1] /= fStack[sp];
                    --sp;
                    break;
                case 7:
                    try
                    {
                        fStack[sp-1] = Math.pow(fStack[sp-1], fStack[sp]);
                        --sp;
                        // Checks for NaN after the pop, so it tests the power result, for example
                        // a negative base with a fractional exponent.
                        if (Double.isNaN(fStack[sp]))
                            return -1.23456123;
                    }
                    catch (ArithmeticException e)
                    {
                        return -1.23456123;
                    }
                    break;
                case 8:
                    fStack[sp] = Math.sqrt(fStack[sp]);
                    // This is the only case that throws; eval_ turns it into the fixed value.
                    if (Double.isNaN(fStack[sp]))
                        throw new BadComputationException("Negative square root.");
                    break;

                case 9:
                    fStack[sp] = Math.sin(fStack[sp]);
                    break;

                case 10:
                    fStack[sp] = Math.cos(fStack[sp]);
                    break;

                case 11:
                    fStack[sp] = Math.tan(fStack[sp]);
                    break;

                case 12:
                    // asin and acos outside [-1, 1] return the fixed value instead of NaN.
                    if (Math.abs(fStack[sp]) > 1.)
                        return -1.23456123;
                    fStack[sp] = Math.asin(fStack[sp]);
                    break;

                case 13:
                    if (Math.abs(fStack[sp]) > 1.)
                        return -1.23456123;
                    fStack[sp] = Math.acos(fStack[sp]);
                    break;

                case 14:
                    fStack[sp] = Math.atan(fStack[sp]);
                    break;

                case 15:
                    // Pushes a fixed constant and does not consume anything from the stack.
                    fStack[++sp] = 2.71828182845904524760;
                    break;
                case 16:
                    // A zero or negative argument to log returns the fixed value.
                    if (fStack[sp] <= 0.)
                        return -1.23456123;
                    fStack[sp] = Math.log(fStack[sp]);
                    break;
                default:
                    // Any unrecognised opcode, such as 2, pushes 0.
                    fStack[++sp] = 0.;
                    break;
            }
    }
    // Reached only when the instructions end without a -1 opcode.
    return fStack[sp];

  }
}
