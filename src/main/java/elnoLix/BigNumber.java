package elnoLix;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * This class represents the big number in big-float format. In particular presents
 * the number as product of fractional and exponent,
 * -10<fractional<10
 * Example:
 * 123453546364444398912543.5 = 1.2345354636444439891254350e22
 */
public class BigNumber
{
	/** Using to calculate the number from multiplication of frac*10^exp.
	 * Keeps 22 significant digits.
	 */
	private static MathContext mc = new MathContext(22);
	/** fractional part of the number
	 * @uml.property  name="frac"
	 */
	private float frac;
	/** exponent part of the number
	 * @uml.property  name="exp"
	 */
	private int exp;
	
	/** Getter of {@link #frac}
	 * @return
	 * @uml.property  name="frac"
	 */
	public float getFrac()
	{
		return frac;
	}
	
	/**Setter of {@link #frac}
	 * @param f
	 * @uml.property  name="frac"
	 */
	protected void setFrac(float f)
	{
		if (f >= 10 || f <= -10) throw new IllegalArgumentException();
		frac = f;
	}

	/** Getter of {@link #exp}
	 * @return
	 * @uml.property  name="exp"
	 */
	public int getExp()
	{
		return exp;
	}

	/**Setter of {@link #exp}
	 * @param exp
	 * @uml.property  name="exp"
	 */
	protected void setExp(int exp)
	{
		this.exp = exp;
	}
	
	/**
	 * Creates a new object of class {@link BigNumber} from the given fractional
	 * and exponent parts. Restriction:
	 * -10 < fractional < 10.
	 * @param f	the fractional part.
	 * @param e	the exponent part.
	 */
	public BigNumber(float f, int e)
	{
		// Only the fraction is range-checked, -10 < f < 10; the exponent is unbounded.
		if (f >= 10 || f <= -10) throw new IllegalArgumentException();
		frac = f;
		exp = e;
	}

	/**
	 * Reconstructs the number from its product form: fractional multiplied by 10^exp.
	 * Returns float value.
	 */
	public float floatValue()
	{
		// Example: frac 1.5, exp 3 gives 1500.0; results beyond float range become infinite.
		BigDecimal b1 = new BigDecimal(frac, mc);
		BigDecimal b3 = b1.movePointRight(exp);
		return b3.floatValue();
	}

	/**
	 * Converts the number given as a float value to {@link BigNumber}.
	 * Maximal number of significant digits used in the conversion is 22.
	 */
	public BigNumber(float number)
	{
		// special cases
		if (0.0 == number)
		{
			exp = 0;
			frac = 0;
		}
		else if (1.0 == number)
		{
			exp = 0;
			frac = 1;
		}
		else
		{
			// Float.toString writes an exponent for magnitudes below 1e-3 or from 1e7 up; 1.5E-5
			// splits into frac 1.5 and exp -5.
			String s = number + "";
			s = s.toUpperCase();
			// parsing: receive frac and exp
			if (s.contains("E"))  // is 'E' in the string form of the float value?
			{
				String[] ss = s.split("E");
				frac = Float.parseFloat(ss[0]);
				exp = Integer.parseInt(ss[1]);
			}
			else // no 'E' in the float
			{
				double lg = Math.log10(Math.abs(number));
				if (lg < 0)
				{				
					// Rounds the logarithm further below zero before truncation: 0.05 has log
					// -1.301, becomes -1.801, so exp -1 and frac 0.5.
					lg = -1 * (Math.abs(lg) + 0.5); // int part
				}
				// Cast truncates toward zero: 123.0 gives log 2.09, exp 2, frac 1.23.
				exp = (int)lg;
				BigDecimal b1 = new BigDecimal(number, mc);
				BigDecimal b3 = b1.movePointLeft(exp);
				
				frac = b3.floatValue();
			}
		}
	}

	/**
	 * Creates an empty number with default fractional and zero exponent parts.
	 * Fractional part will be set by +0.0.
	 */
	public BigNumber()
	{		
		frac = 0.0f;
		exp = 0;
	}
}
