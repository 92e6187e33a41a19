/*
 * Static helpers for a graphing and math program built on AWT. They format doubles as text (two
 * decimals, fixed decimals, zero-padded, scientific) and parse text that may hold fractions or a
 * trailing P or e multiplier. They also hit-test points against rectangles, rectangle corners and
 * line segments, draw dashed lines, symbols, borders and centered wrapped text, load images, and
 * pick axis tick spacing and labels. The formatters call one another: num2str chooses between
 * num2strOld and num2scistr, and num2scistr formats its mantissa with num2str. Most formatting
 * paths rest on round and getPower. No mutable state is shared; the only fields are two constants,
 * and localized words come from fp_resource.
 */
package com.seltevia.Utilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class utils
{
    /**
     * Natural log of 10; log10 divides by it to turn Math.log into a base-10 logarithm.
     */
    private static final double kLog10 = Math.log(10);
    /**
     * Width in pixels of the grab zone at a rectangle corner, used by ptInStretch and
     * ptInUpperLeft.
     */
    private static final int kSensitivity = 8;

    /**
     * Formats a value with exactly two digits after the point. It rounds the magnitude to two
     * places, then rewrites the String.valueOf text, keeping any exponent suffix. For 3.5 the text
     * is "3.5", the point sits one place before the end, and the result is "3.50".
     */
    public static String num2strOld(double d)
    {
        String sign = "";
        // This is the value _str2num returns for empty or unparsable text, so a failed parse
        // displays as blank.
        if (d == -1.23456123)
            return "";
        if (d < 0)
        {
            sign = "-";
            d = -d;
        }
        // Only the magnitude is rounded; the sign captured above is prepended at the end.
        d = round(d, 2);
        String result;

        
        if (d == 0)
            result = "0";
        else
            result = String.valueOf(d);
        int slen = result.length();
        int i;

        // Default result, replaced as soon as a point is found or the scan ends without one.
        String ret = fp_resource.getString("str_error");
        for (i = 0; i < slen; i++)
            if (result.charAt(i) == '.')
            {
                // Only one digit follows the point, so one zero is appended.
                if (i == slen - 2)
                {
                    ret = result + "0";
                }
                else
                {
                    ret = "";
                    // Finds the exponent marker that Double.toString emits for very large or very
                    // small magnitudes, for example "1.2345E7".
                    int eloc = -1;
                    for (int j = i+1; j < slen; j++)
                        if ((result.charAt(j) == 'e') || (result.charAt(j) == 'E'))
                        {
                            eloc = j;
                            break;
                        }
                    // No exponent: keep through the second digit after the point, so "3.14159"
                    // becomes "3.14".
                    if (eloc == -1)
                    {
                        for (int j = 0; j <= i+2; j++)
                            ret += result.charAt(j);
                    }
                    else if (eloc == i+2)
                    {
                        // One mantissa digit before the exponent: "1.5E7" becomes "1.5" + "0" +
                        // "E7" = "1.50E7".
                        for (int j = 0; j < i + 2; j++)
                            ret += result.charAt(j);
                        ret += '0';
                        for (int j = eloc; j < slen; j++)
                            ret += result.charAt(j);
                    }
                    else if (eloc > i+2)
                    {
                        // More mantissa digits: cut to two and reattach the exponent, so
                        // "1.2345E7" becomes "1.23E7".
                        for (int j = 0; j <= i + 2; j++)
                            ret += result.charAt(j);
                        for (int j = eloc; j < slen; j++)
                            ret += result.charAt(j);
                    }
                }
                // Only the first point is examined.
                break;
            }
        // The scan reached the end without a point, as with "0", so ".00" is appended.
        if (i == slen)
            ret = result + ".00";
        return sign + ret;
    }		

    /**
     * General display format. Magnitudes under 1e-10 print as "0", those over 1e9 in scientific
     * form with 8 decimals, and whole values without a point. Exactly Math.E prints as "e", the
     * same token the parsers accept. Powers from -2 to 4 get two decimals. Other values become
     * mantissa + "E" + power: 0.000123 has power floor(-3.91) = -4 and prints as "1.23E-4".
     */
    public static String num2str(double d)
    {
        if (Math.abs(d) < 1e-10)
            return "0";
        if (Math.abs(d) > 1e9)
            return num2scistr(d, 8);
        // Whole values such as 42.0 print as "42".
        if (d == (int) d)
            return String.valueOf( (int) d);
        if (d == Math.E)
            return "e";
        int m = getPower(d);
        if (m >= -2 && m <= 4)
            return num2strOld(d);
        double mf = getMultFactor(d);
        return num2strOld(mf) + "E" + String.valueOf(m);
    }

    /**
     * Rounds the magnitude to digs decimal places, except when digs is 9 or more. A whole result
     * prints without a point, and magnitudes under 1e-6 print as "0". For -3.0 with digs 2, round
     * returns 3.0, the floor test picks "3", and the sign gives "-3".
     */
    public static String num2str(double d, int digs)
    {
        if (Math.abs(d) < 1e-6)
            return "0";
        if (Math.abs(d) > 1e9)
            return num2scistr(d, 8);
        String sign = "";
        if (d < 0)
        {
            d = -d;
            sign = "-";
        }
        if (digs < 9)
            d = round(d, digs);
        if (d == 0)
            return "0";
        String result;
        if (d == Math.floor(d))
            result = String.valueOf( (int) d);
        else
            result = String.valueOf(d);
        return sign + result;
    }

    /**
     * Adds an explicit "+" to values that are not negative, so zero becomes "+0"; negative values
     * already carry "-".
     */
    public static String num2strwsign(double d)
    {
        if (d < 0)
            return num2str(d);
        return "+" + num2str(d);
    }

    /**
     * Splits the magnitude into a mantissa in [1,10) and a power of ten. The mantissa is printed
     * by num2str, which drops trailing zeros, followed by "e" and a signed exponent. For 25000
     * with 2 digits the power is 4, the mantissa 2.5, and the result "2.5e+4"; zero gives "0e+0".
     */
    public static String num2scistr(double d, int sigdigs)
    {
        String sign = "";
        if (d < 0)
            sign = "-";
        d = Math.abs(d);
        double mant;
        int power;
        if (d == 0)
        {
            mant = 0;
            power = 0;
        }
        else
            try
            {
                // The int cast truncates toward zero, so for d below 1 that is not an exact power
                // of ten the power is one too high and is lowered next. For 0.05, log10 is -1.30,
                // the cast gives -1, the decrement gives -2, and the mantissa is 5.
                power = (int) Math.log10(d);
                if (d < 1 && power != Math.log10(d))
                    power--;
                mant = d / Math.pow(10, power);
            }
            catch (ArithmeticException e)
            {
                return "";
            }
        String out = sign + num2str(mant, sigdigs);
        out += "e";
        // Non-negative exponents get an explicit "+", so the exponent field always shows a sign.
        if (power >= 0)
            out += "+";
        out += String.valueOf(power);

        return out;
    }

    /**
     * Same decomposition as num2scistr, but the mantissa is zero-padded by num2strwith0s, so 25000
     * with 2 digits gives "2.50e+4".
     */
    public static String num2scistrwith0s(double d, int sigdigs)
    {
        String sign = "";
        if (d < 0)
            sign = "-";
        d = Math.abs(d);
        double mant;
        int power;
        if (d == 0)
        {
            mant = 0;
            power = 0;
        }
        else
            try
            {
                power = (int) Math.log10(d);
                if (d < 1 && power != Math.log10(d))
                    power--;
                mant = d / Math.pow(10, power);
            }
            catch (ArithmeticException e)
            {
                return "";
            }
        String out = sign + num2strwith0s(mant, sigdigs);
        out += "e";
        if (power >= 0)
            out += "+";
        out += String.valueOf(power);

        return out;
    }

    /**
     * Rounds the magnitude to sigdigs decimal places and pads with zeros so exactly sigdigs digits
     * follow the point. Zero gives "0." followed by sigdigs zeros, e.g. "0.000" for 3. Magnitudes
     * over 1e9 fall back to num2scistr with 8 digits.
     */
    public static String num2strwith0s(double d, int sigdigs)
    {
        boolean nega = false;
        if (d < 0)
        {
            nega = true;
            d *= -1;
        }
        if (Math.abs(d) > 1e9)
            return num2scistr(nega ? -d : d, 8);
        // round receives the magnitude; the sign is restored when the text is built.
        d = round(d, sigdigs);
        if (d == 0)
        {
            if (sigdigs == 0)
                return "0";
            String o = "0.";
            for (int i = 0; i < sigdigs; i++)
                o += "0";
            return o;
        }
        String result = String.valueOf(d);
        if (nega)
            result = "-" + result;
        // With zero decimals the Double.toString text is returned as is, so 3.0 stays "3.0".
        if (sigdigs == 0)
            return result;
        int slen = result.length();
        int i;
        String ret = fp_resource.getString("str_error");
        for (i = 0; i < slen; i++)
            if (result.charAt(i) == '.')
            {
                // More than sigdigs characters follow the point, so the text is cut after the
                // sigdigs-th decimal: "1.2345" with 2 becomes "1.23".
                if (i < slen - sigdigs)
                {
                    ret = "";
                    for (int j = 0; j <= i+sigdigs; j++)
                        ret += result.charAt(j);
                    break;
                }
                // j equals the characters from the point to the end, so j - 1 digits follow it and
                // sigdigs - j + 1 zeros are appended. "2.5" with 2 matches at j = 2 and becomes
                // "2.50". Setting i past slen ends the outer scan and keeps the no-point branch
                // below from firing.
                for (int j = 1; j <= sigdigs; j++)
                    if (i == slen - j)
                    {
                        ret = result;
                        for (int k = 1; k <= sigdigs - j + 1; k++)
                            ret += "0";
                        i = slen + 1;
                        break;
                    }
            }
        // The scan found no point, so a point and sigdigs zeros are appended.
        if (i == slen)
        {
            ret = result + ".";
            for (int k = 0; k < sigdigs; k++)
                ret += "0";
        }
        return ret;
    }

  /**
   * Lenient parser that returns the sentinel -1.23456123 instead of throwing. It accepts "e" and
   * "P" alone, and a fraction split at the first '/' with each side parsed recursively, so "1/2/4"
   * is 1/(2/4) = 2. A single trailing P or e multiplies by pi or e, so "2P" is 2π. "2e3" has no
   * trailing e and is parsed by Double.valueOf as 2000.
   */
  public static double _str2num(String s)
  {
    int i;
    if (s.length() == 0)
      return -1.23456123;
    if (s.equals("e"))
      return Math.E;
    if (s.equals("P"))
      return Math.PI;

    for (i = 0; i < s.length(); i++)
      if (s.charAt(i) == '/')
      {
        double v1 = _str2num(s.substring(0, i));
        double v2 = _str2num(s.substring(i+1, s.length()));
        // A zero denominator or a failed side yields the sentinel rather than a division.
        if (v2 == 0)
          return -1.23456123;
        if (v1 == -1.23456123 || v2 == -1.23456123)
          return -1.23456123;
        return v1/v2;
      }

    boolean pi = false, e = false;
    if (s.length() > 1)
    {
      if (s.charAt(s.length()-1) == 'P')
      {
        pi = true;
        s = s.substring(0, s.length()-1);
      }
      else if (s.charAt(s.length()-1) == 'e')
      {
        e = true;
        s = s.substring(0, s.length()-1);
      }
    }
    double d;
    // After a suffix is stripped, a lone "-" stands for -1, so "-P" parses as -π.
    if (s.equals("-"))
      d = -1.0;
    else
    {
      try
      {
        d = (Double.valueOf(s)).doubleValue();
      }
      catch (NumberFormatException ex)
      {
        return -1.23456123;
      }
    }
    if (pi)
      d *= Math.PI;
    else if (e)
      d *= Math.E;
    return d;
  }

  /**
   * Strict counterpart of _str2num: empty or unparsable text throws FPNumberFormatException. The
   * fraction and suffix rules are the same, but there is no lone "-" case, so "-P" throws.
   * Denominators are not checked, so "1/0" follows double division and gives Infinity.
   */
  public static double str2num(String s)
    throws FPNumberFormatException
  {

    int i;
    if (s.length() == 0)
      throw new FPNumberFormatException();
    if (s.equals("e"))
      return Math.E;
    if (s.equals("P"))
      return Math.PI;


    for (i = 0; i < s.length(); i++)
      if (s.charAt(i) == '/')
      {
        double v1 = str2num(s.substring(0, i));
        double v2 = str2num(s.substring(i+1, s.length()));
        return v1/v2;
      }

    boolean pi = false, e = false;
    if (s.length() > 1)
    {
      if (s.charAt(s.length()-1) == 'P')
      {
        pi = true;
        s = s.substring(0, s.length()-1);
      }
      else if (s.charAt(s.length()-1) == 'e')
      {
        e = true;
        s = s.substring(0, s.length()-1);
      }
    }
    double d = 0;

    try
    {
      d = (Double.valueOf(s)).doubleValue();
    }
    catch (NumberFormatException ex) {throw new FPNumberFormatException();  }
    if (pi)
      d *= Math.PI;
    else if (e)
      d *= Math.E;
    return d;
  }

    /**
     * Writes one character; an out-of-range position raises StringIndexOutOfBoundsException, which
     * is caught so the buffer stays unchanged.
     */
    public static void setCharAt(StringBuffer s, int pos , char c)
    {
        try
        {
            s.setCharAt(pos, c);
        }
        catch (StringIndexOutOfBoundsException ex)
        {}
    }

    /**
     * Returns the integer y of the segment at column x, or -1000 when the segment is vertical or x
     * lies outside its span. The endpoints are swapped so otherx1 is the smaller. Multiplying
     * before dividing keeps precision, but the division truncates: from (0,0) to (10,5) at x = 3
     * gives 15/10 = 1.
     */
    public static int findIntercept(int x, int otherx1, int othery1,
                                    int otherx2, int othery2)
    {
        if (otherx2 == otherx1)
            return -1000;
        if (otherx2 < otherx1)
        {
            int temp = otherx1;
            otherx1 = otherx2;
            otherx2 = temp;

            temp = othery1;
            othery1 = othery2;
            othery2 = temp;
        }
        if (x < otherx1 || x > otherx2)
            return -1000;
        return othery1 + (othery2 - othery1) * (x - otherx1)
            / (otherx2 - otherx1);
    }

    /**
     * Removes every ' ' character, and only that character, by shifting the rest left and
     * shortening the buffer. The i-- rechecks the character shifted into place, so runs of spaces
     * are fully removed.
     */
    public static String stripSpaces(String str)
    {
        StringBuffer b = new StringBuffer(str);
        int len = b.length();
        for (int i = 0; i < len; i++)
        {
            if (b.charAt(i) == ' ')
            {
                for (int j = i; j < len-1; j++)
                    utils.setCharAt(b, j, b.charAt(j+1));
                len--;
                try
                {
                    b.setLength(len);
                }
                catch (StringIndexOutOfBoundsException ex)
                {}
                i--;
            }
        }
        return b.toString();
    }

// Rounds d to the given number of decimal places.
public static double round(double d, int precision)
{
    // Magnitudes of 1e7 and above return as truncated ints, and whole values return unchanged.
    // Otherwise the value is scaled by 10^precision, truncated to one extra decimal, rounded
    // half-up and scaled back. round(2.567, 2) gives 256.7, then 257, then 2.57. Callers in this
    // class pass only non-negative values.
    int n = getPower(d);
    if (n > 6)
        return (int)d;
    if (d == (int)d)
        return d;
    double p = 1.0;
    double x = d;
    for (int i = 0; i < precision; i++)
    {
        x *= 10.0;
        p *= 10.0;
    }
    x = (long)Math.floor(x*10)/10.0;
    return Math.round(x) / p;
  }

  /**
   * Draws the string one character at a time, replacing each 'P' with the line-drawn pi. Each step
   * advances by the width of the original character, so the layout matches fm's measure of the raw
   * string.
   */
  public static void drawSpecialString(Graphics g, String str, int x, int y,
                                        FontMetrics fm)
  {
      int offs = x;
      for (int i = 0; i < str.length(); i++)
      {
          char c = str.charAt(i);
          Character ch = new Character(c);
          switch (c)
          {
          case 'P':
              drawPi(g, offs, y);
              offs += fm.charWidth(c);
              break;
          default:
              g.drawString(ch.toString(), offs, y);
              offs += fm.charWidth(c);
          }
      }
  }

  /**
   * Draws the left leg, top bar and right leg of a small pi about 6 pixels tall, standing on
   * baseline y.
   */
  public static void drawPi(Graphics g, int x, int y)
  {
      g.drawLine(x+2, y-1, x+2, y-6);
      g.drawLine(x+1, y-6, x+6, y-6);
      g.drawLine(x+5, y-6, x+5, y-1);
  }

  /**
   * Draws two overlapping ovals with a horizontal bar at y-4 to form a theta.
   */
  public static void drawTheta(Graphics g, int x, int y)
  {
      g.drawOval(x, y-7, 7, 7);
      g.drawOval(x, y-8, 7, 9);
      g.drawLine(x, y-4, x+6, y-4);
  }

  /**
   * Draws 'P' as the Unicode pi and 'T' as the Unicode capital theta. Each character advances by
   * the width of the original letter, not the substituted glyph.
   */
  public static void drawStringWithReplaceTheta(Graphics g, String str,
                                        int x, int y, FontMetrics fm)
  {
      int offs = x;
      for (int i = 0; i < str.length(); i++)
      {
          char c = str.charAt(i);
          Character ch = new Character(c);
          switch (c)
          {
          case 'P':
              g.drawString("\u03c0", offs, y);
              offs += fm.charWidth(c);
              break;
          case 'T':
              g.drawString("\u0398", offs, y);
              offs += fm.charWidth(c);
              break;
          default:
              g.drawString(ch.toString(), offs, y);
              offs += fm.charWidth(c);
          }
      }
  }

  /**
   * Lenient parse of the field's text; failures come back as the _str2num sentinel.
   */
  public static double _getDouble(TextField tf)
  {
      return _str2num(tf.getText());
  }


  /**
   * Strict parse of the field's text; failures throw FPNumberFormatException.
   */
  public static double getDouble(TextField tf)
      throws FPNumberFormatException
  {
      return str2num(tf.getText());
  }


  /**
   * Drops digits beyond two decimals, toward zero: 2.679 becomes 2.67 and -2.679 becomes -2.67.
   */
  public static double truncate(double d)
  {
      return (int)(d*100.0)/100.0;
  }

  /**
   * Edges count as inside. A negative width or height, as from dragging up or left, is handled by
   * testing the range [x+width, x]: with r.x = 10 and width -5, x from 5 to 10 passes.
   */
  public static boolean ptInRect(int x, int y, Rectangle r)
  {
      // Check x's first.
      //
      if (r.width < 0)
      {
          if (x < (r.x + r.width))
              return false;
          if (x > r.x)
              return false;
      }
      else
      {
          if (x < r.x)
              return false;
          if (x > (r.x + r.width))
              return false;
      }

      // Now check y's.
      //
      if (r.height < 0)
      {
          if (y < (r.y + r.height))
              return false;
          if (y > r.y)
              return false;
      }
      else
      {
          if (y < r.y)
              return false;
          if (y > (r.y + r.height))
              return false;
      }

      return true;
  }

  /**
   * Tests the kSensitivity-pixel band at the far corner (r.x+width, r.y+height). For positive
   * width x must lie in [x+w-8, x+w]; for negative width in [x+w, x+w+8]. Either way the band lies
   * on the rectangle's inner side of the corner.
   */
  public static boolean ptInStretch(int x, int y, Rectangle r)
  {
      // Check x's first.
      //
      if (r.width < 0)
      {
          if (x > (r.x + r.width) + kSensitivity)
              return false;
          if (x < (r.x + r.width))
              return false;
      }
      else
      {
          if (x > (r.x + r.width))
              return false;
          if (x < (r.x + r.width - kSensitivity))
              return false;
      }

      // Now check y's.
      //
      if (r.height < 0)
      {
          if (y > (r.y + r.height) + kSensitivity)
              return false;
          if (y < (r.y + r.height))
              return false;
      }
      else
      {
          if (y > (r.y + r.height))
              return false;
          if (y < (r.y + r.height - kSensitivity))
              return false;
      }

      return true;
  }

  /**
   * Same band test at the origin corner (r.x, r.y): [r.x, r.x+8] for positive width and [r.x-8,
   * r.x] for negative width, likewise for height.
   */
  public static boolean ptInUpperLeft(int x, int y, Rectangle r)
  {
      if (r.width < 0)
      {
          if (x > r.x)
              return false;
          if (x < r.x - kSensitivity)
              return false;
      }
      else
      {
          if (x > r.x + kSensitivity)
              return false;
          if (x < r.x)
              return false;
      }


      if (r.height < 0)
      {
          if (y > r.y)
              return false;
          if (y < r.y - kSensitivity)
              return false;
      }
      else
      {
          if (y > r.y + kSensitivity)
              return false;
          if (y < r.y)
              return false;
      }

      return true;
   }

   public static boolean ptInLowerRight(int x, int y, Rectangle r)
  {
     return ptInStretch(x, y, r);
   }

   /**
    * Loads "Images/"+name through the default Toolkit and blocks on a MediaTracker until loading
    * ends. On interruption it prints a message and returns the image, which may not be fully
    * loaded.
    */
   public static Image loadImage(String name, Component c)
   {
      MediaTracker mt = new MediaTracker(c);
      Image i = Toolkit.getDefaultToolkit().getImage("Images/"+name);
      mt.addImage(i, 0);
      try
      {
         mt.waitForAll();
      }
      catch (InterruptedException ex)
      {
        System.out.println("Error loading image.");
      }
      return i;
   }

   /**
    * Reads the resource "/Images/"+name through c's class and builds an image from the bytes,
    * waiting until it loads. Returns null when the resource is absent or reading throws
    * IOException.
    */
   public static Image getImage(String name, Component c)
   {
      Image i = null;
      
      try
      {
         InputStream is = c.getClass().getResourceAsStream("/Images/" + name);
         Vector v = new Vector();
         if (is != null)
         {
            byte[] bytes = new byte[1024];
            int res;
            byte[] data = new byte[0];
            int offset = 0;
            try
            {
            while ((res = is.read(bytes)) >= 0)
            {
               // Each chunk grows data to old length plus res; offset always equals the old
               // length, so the new bytes land at the end.
               byte[] olddata = data;
               data = new byte[res+olddata.length];
               System.arraycopy(olddata, 0, data, 0, olddata.length);
               System.arraycopy(bytes, 0, data, offset, res);
               offset += res;
            }
            }
            finally
            {
               // Closes the stream even when a read throws.
               is.close();
            }
            i = Toolkit.getDefaultToolkit().createImage(data);
            // Starts decoding at the natural size (-1, -1) before the MediaTracker wait.
            Toolkit.getDefaultToolkit().prepareImage(i, -1, -1, c);
         }
      }
      catch (IOException ex) {}

      if (i != null)
      {
         MediaTracker mt = new MediaTracker(c);
         mt.addImage(i, 0);
         try
         {
            mt.waitForAll();
         }
         catch (InterruptedException ex)
         {
            System.out.println("Error loading image.");
         }
      }
      return i;
   }


   /**
    * Returns at once without waiting; Toolkit loads the image asynchronously.
    */
   public static Image loadImageFile(String fn)
  {
     Image i = Toolkit.getDefaultToolkit().getImage(fn);
     return i;
   }

  /**
   * An interrupt ends the sleep early and is not reported.
   */
  public static void pause(int mSecs)
  {
      try
      {
          Thread.sleep(mSecs);
      }
      catch (InterruptedException e) {}
  }

   /**
    * Negative input returns the sentinel; zero follows Math.log and gives negative infinity, which
    * getPower avoids by handling zero first.
    */
   public static double log10(double d)
   {
     if (d < 0)
       return -1.23456123;
     return Math.log(d) / kLog10;
   }

   public static double log(double d, double n)
   {
     if (d < 0)
       return -1.23456123;
     return Math.log(d) / Math.log(n);
   }


   public static double exp10(double x)
   {
       return Math.pow(10, x);
   }

   /**
    * Rounds n toward zero to a multiple of inc by stepping from zero. For n = 7 and inc = 2 the
    * steps run 0, 2, 4, 6, 8 and the result is 6; n = -7 gives -6 and n = 0 gives 0. A negative
    * inc returns 0.
    */
   public static double findMin(double n, double inc)
   {
      double rval = 0;
      if (inc < 0)
         return 0;
      if (n > 0)
      {
         while (rval <= n)
            rval += inc;
         return rval - inc;
      }
      else
      {
         while (rval >= n)
            rval -= inc;
         return rval + inc;
      }
   }


  /**
   * Returns the index of the first ' ' at or after start, or s.length() when there is none. A
   * negative index throws inside the loop and is skipped.
   */
  public static int getNextSpace(String s, int start)
  {
    for (int i = start; i < s.length(); i++)
      try
      {
        if (s.charAt(i) == ' ')
          return i;
      }
      catch (StringIndexOutOfBoundsException ex)
      {
      }
    return s.length();
  }

    /**
     * Returns the text before the first ';', so "y=x;y=2" gives "y=x", or null when there is no
     * ';'.
     */
    public static String firstEq(String in)
    {
        try
        {
            for (int i = 0; i < in.length(); i++)
                if (in.charAt(i) == ';')
                    return in.substring(0, i);
            return null;
        }

        catch (StringIndexOutOfBoundsException e) {}
        return null;
    }

    /**
     * Returns the text after the first ';', so "y=x;y=2" gives "y=2", or null when there is no
     * ';'.
     */
    public static String secondEq(String in)
    {
        try
        {
            for (int i = 0; i < in.length(); i++)
                if (in.charAt(i) == ';')
                    return in.substring(i+1, in.length());
            return null;
        }

        catch (StringIndexOutOfBoundsException e) {}
        return null;
    }

    public static int distance(int xl1, int yl1, int xl2, int yl2, int xp, int yp)
    {
        // Returned when the foot of the perpendicular falls outside the segment, meaning "not
        // near".
        int bigdist = 1000;
        if (xl1 == xl2)
        {
            if (yp < yl1 && yp < yl2)
                return bigdist;
            if (yp > yl1 && yp > yl2)
                return bigdist;
            // Vertical segment: inside its y-span, the distance is the horizontal gap. Handling
            // this separately avoids an infinite slope below.
            return Math.abs(xp - xl1);
        }
        if (yl1 == yl2)
        {
            if (xp < xl1 && xp < xl2)
                return bigdist;
            if (xp > xl1 && xp > xl2)
                return bigdist;
            return Math.abs(yp - yl1);
        }

        //
        // Project P onto AB.
        //
        double m = ((double)(yl2 - yl1))/(xl2 - xl1);

        //
        // The line through AB is y = mx + a, with slope m and
        // y-intercept a = y1 - m*x1.
        //
        // Thus, we have two equations:
        //
        //    y = mx + a          (Equation 1 -- the line through AB)
        //
        // and
        //
        //    y = -x/m + b        (Equation 2 -- the line through P and
        //                         perpendicular to AB)
        //
        // where b is calculated immediately below.
        //
        double b = yp + xp / m;

        //
        //  At the intersection point Q, we know that
        //
        //      mx + a = -x/m + b
        //
        //  Thus, x (m + 1/m) = b - a
        //
        double t = yl1 - (m * xl1);
        // Solves x(m + 1/m) = b - a for the x of the foot Q. From (0,0) to (4,4) with P at (0,4):
        // m = 1, b = 4, a = 0, so x = 2.
        double x = ( b - t) / (m + ( 1 / m));
        // The y of Q on the line through AB; it is 2 in the same example.
        double y = (m * (x - xl1)) + yl1;

        // Q must lie within the segment's bounding box, or the point counts as far.
        if (x < xl1 && x < xl2)
          return bigdist;
        if (x > xl1 && x > xl2)
          return bigdist;
        if (y < yl1 && y < yl2)
          return bigdist;
        if (y > yl1 && y > yl2)
          return bigdist;
        // The example gives sqrt(4 + 4) = 2.83, returned as 2.
        return (int)Math.sqrt((xp - x) * (xp - x) + (yp - y) * (yp - y));
    }

    public static synchronized void drawDashedLine(Graphics g, int x1, int y1,
                                                   int x2, int y2)
    {
        // Uses 6-pixel dashes with 4-pixel gaps.
        drawDashedLine(g, x1, y1, x2, y2, 6, 4);
    }

    public static synchronized void drawDashedLine(Graphics g, int x1, int y1,
                                                   int x2, int y2,
                                                   int dashLen, int spaceLen)
    {
        // Steps along the unit direction (cosa, sina), drawing only n complete dash-plus-gap
        // periods. A line of length 25 with 6/4 gives n = 2, dashes over 0-6 and 10-16, and the
        // rest left blank.
        double length = Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
        double xA = x1;
        double yA = y1;
        double cosa = (x2 - x1) / length;
        double sina = (y2 - y1) / length;
        int n = (int)(length / (dashLen+spaceLen));
        for (int i = 0; i < n; i++)
        {
            double xB = (xA + dashLen * cosa);
            double yB = (yA + dashLen * sina);
            g.drawLine((int)xA, (int)yA, (int)xB, (int)yB);
            xA = xB + spaceLen * cosa;
            yA = yB + spaceLen * sina;
        }
    }

    /**
     * Fills the area light gray, then draws four nested rectangles inset 4 down to 1 pixel. Each
     * is one darker shade than the last, so the outermost is darkest.
     */
    public static void fancyBorder(Graphics g, int w, int h)
    {
        Color c = Color.lightGray;
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        for (int i = 4; i > 0; i--)
        {
            c = c.darker();
            g.setColor(c);
            g.drawRect(i, i, w - 2*i, h - 2*i);
        }
    }

    /**
     * Shows warning in a YesNoDialog with a localized title and a single localized OK button.
     */
    public static void showWarningDialog(Frame f, String warning)
    {
        YesNoDialog d = new YesNoDialog(f, fp_resource.getString("str_warning"), warning, fp_resource.getString("str_ok"), null, null);
        d.setVisible(true);
    }

    /**
     * Same as showWarningDialog, but the title is the localized error word.
     */
    public static void showErrorDialog(Frame f, String warning)
    {
        YesNoDialog d = new YesNoDialog(f, fp_resource.getString("str_error"), warning, fp_resource.getString("str_ok"), null, null);
        d.setVisible(true);
    }

    /**
     * Returns floor(log10|x|), so 250 gives 2 and 0.05 gives -2; zero returns -7.
     */
    public static int getPower(double x)
    {
        if (x == 0)
            return -7;
        if (x < 0)
            x = -x;
        return (int)Math.floor(log10(x));
    }

    /**
     * Same as getPower but in the given base; zero returns -10.
     */
    public static int getPower(double x, double base)
    {
        if (x == 0)
            return -10;
        if (x < 0)
            x = -x;
        return (int)Math.floor(log(x, base));
    }

    /**
     * Scales x into [1,10) by its decimal power, so 0.000123 gives 1.23; zero stays 0.
     */
    public static double getMultFactor(double x)
    {
        int n = getPower(x);
        return x / exp10(n);
    }

    public static double getMultFactor(double x, int n)
    {
        return x / exp10(n);
    }

    /**
     * For exponents above 2 or at or below -2, prints x scaled by 10^n with one decimal; otherwise
     * prints x with two. x = 5000 with n = 3 gives "5", and 0.25 with n = -1 gives "0.25".
     */
    public static String getTickString(double x, int n)
    {
        if (n > 2 || n <= -2)
        {
            double mf = getMultFactor(x, n);
            return num2str(mf, 1);
        }
        return num2str(x, 2);
    }

    public static String getTickString(double x)
    {
        int n = getPower(x);
        return getTickString(x, n);
    }

    /**
     * With p = floor(log10(range/10)), returns 2·10^p when range/3 has the same decimal power,
     * else 10^(p+1). Range 25 gives p = 0 and n2 = 0, so the spacing is 2; range 50 gives n2 = 1,
     * so the spacing is 10.
     */
    public static double getTickSpacingEstimate(double min, double max)
    {
        double range = max - min;
        int power = (int)Math.floor(log10(range / 10));
        int n2 = (int)Math.floor(log10(range / 3.0));
        if (n2 == power)
            return 2 * exp10(power);

        return exp10(power + 1);
    }

    /**
     * Rotates a row-major image 90 degrees counterclockwise. Columns are read right to left, each
     * top to bottom, and each becomes an output row of height pixels. Returns null when the array
     * length is not width*height.
     */
    public static int[] rot90Pixels(int[] pixels, int width, int height)
    {
        int[] npixels = null;
        if (width * height == pixels.length)
        {
            npixels = new int[width*height];
            int c = 0;
            for (int x = width - 1; x >= 0; x--)
                for (int y = 0; y < height; y++)
                    npixels[c++] = pixels[x + y * width];
        }
        return npixels;
    }

    /**
     * Linear interpolation through (x1,y1) and (x2,y2); interp(0, 0, 10, 100, 2.5) gives 25.
     */
    public static double interp(double x1, double y1, double x2, double y2, double x)
    {
        return y1 + (x - x1)/(x2 - x1) * (y2 - y1);
    }

    /**
     * Computes in double and truncates toward zero, so interp(0, 0, 3, 10, 1) gives 3.
     */
    public static int interp(int x1, int y1, int x2, int y2, int x)
    {
        return (int)(y1 + ((double)(x - x1)/(x2 - x1) * (y2 - y1)));
    }

    /**
     * Scans the first len entries; v[0] is read even when len is 0 or 1, and the result is then 0.
     * The <= gives ties to the later index, so 5 against {4, 6} returns 1.
     */
    public static int findClosestIndex(double val, double[] v, int len)
    {
        int min = 0;
        double dist = Math.abs(v[min] - val);
        for (int i = 1; i < len; i++)
        {
            double d = Math.abs(v[i] - val);
            if (d <= dist)
            {
                min = i;
                dist = d;
            }
        }
        return min;
    }

    /**
     * Replaces the first '%' and the character after it with val, so "x=%s!" becomes "x=" + val +
     * "!".
     */
    public static String sprintf(String fmt, String val)
    {
        int i = fmt.indexOf('%');
        if (i >= 0)
            return fmt.substring(0, i) + val + fmt.substring(i+2, fmt.length());
        return fmt;
    }

    /**
     * Fills placeholders left to right by recursing on the remaining values. Each pass searches
     * from the start, so a '%' inside an already inserted value is taken as the next placeholder.
     */
    public static String sprintf(String fmt, Object[] vals)
    {
        if (vals.length > 0)
        {
            Object[] newvals = new Object[vals.length - 1];
            System.arraycopy(vals, 1, newvals, 0, newvals.length);
            return sprintf(sprintf(fmt, vals[0].toString()), newvals);
        }
        return fmt;
    }

    /**
     * Centers str horizontally within [0, width] and returns the next baseline, ypos plus the font
     * height. Text too wide is passed to the wrapping overload.
     */
    public static int drawCenteredString(Graphics g, String str, int width, int ypos)
    {
        FontMetrics fm = g.getFontMetrics(g.getFont());
        if (fm.stringWidth(str) < width)
        {
            g.drawString(str, (width - fm.stringWidth(str)) / 2, ypos);
            return ypos + fm.getHeight();
        }
        return drawCenteredString(g, str, width, ypos, fm);
    }

    /**
     * Splits at the first space at or after the midpoint, or at the midpoint when there is none,
     * draws the first part, then draws the rest one line lower, recursing until each piece fits or
     * is under 2 characters. "alpha beta gamma" splits into "alpha beta" and " gamma", keeping the
     * leading space. Returns the baseline after the last line.
     */
    public static int drawCenteredString(Graphics g, String str, int width, int ypos, FontMetrics fm)
    {
        if (fm.stringWidth(str) < width || str.length() < 2)
        {
            g.drawString(str, (width - fm.stringWidth(str)) / 2, ypos);
            return ypos + fm.getHeight();
        }
        int start = str.length() / 2;
        int i = str.indexOf(' ', start);
        if (i < 0)
            i = str.length() / 2;
        String str1 = str.substring(0, i);
        String str2 = str.substring(i);
        return drawCenteredString(g, str2, width, drawCenteredString(g, str1, width, ypos, fm), fm);
    }

}
