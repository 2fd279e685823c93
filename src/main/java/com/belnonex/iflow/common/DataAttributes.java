/*
 * Uses the two lowest bits of a long attribute word as flags: bit 0 marks vision data and bit 1
 * marks a dimension, so a measure has low bits 01 and a dimension 11. All other bits pass through
 * every method unchanged, and the setters return a new value instead of changing state.
 */
package com.belnonex.iflow.common;

public class DataAttributes
{
	private static final long VISION_MASK = 0x3;
	private static final long VISIONDATA_BIT = 0x1;
	private static final long DIMENSION_BIT = 0x2;

	private static DebugLog dLog = null;
	private static boolean bInitialized = false;

    static
    {
       if (!bInitialized)
       {
          init();
          bInitialized = true;
       }
    }

	static final void init()
	{
		dLog = new DebugLog("DataAttributes");
	}

	/**
	 * True only when every bit of mask is set within the low two bits; bits above VISION_MASK
	 * never count.
	 */
	private static final boolean checkVisionAttributes(long attribs, long mask)
	{
	 	boolean bResult = false;

	 	if(((VISION_MASK & attribs) & mask) == mask)
		{
			bResult = true;
		}

	 	return bResult;
	}

	public static final boolean hasVisionData(long attribs)
	{
		return checkVisionAttributes(attribs, VISIONDATA_BIT);
	}

	public static final long resetVisionAttributes(long attribs)
	{
    	return (attribs & ~VISION_MASK);
	}

	public static final long setDimensionAttribute(long attribs)
	{
		return (attribs | VISIONDATA_BIT | DIMENSION_BIT);
	}

	public static final long setMeasureAttribute(long attribs)
	{
		// Sets bit 0 and clears bit 1: 0 gives 1, and 3 also gives 1.
		return ((attribs | VISIONDATA_BIT) & ~DIMENSION_BIT);
	}

	public static final boolean isMeasure(long attribs)
	{
		boolean bReturn = false;

		 if(checkVisionAttributes(attribs, VISIONDATA_BIT))
		 {
			 if(!checkVisionAttributes(attribs, DIMENSION_BIT))
			 {
				 bReturn = true;
			 }
		 }

		 return bReturn;
	}

	/**
	 * Bit 1 alone without bit 0 (low bits 10) counts as neither measure nor dimension.
	 */
	public static final boolean isDimension(long attribs)
	{
		boolean bReturn = false;

		 if(checkVisionAttributes(attribs, VISIONDATA_BIT))
		 {
			 if(checkVisionAttributes(attribs, DIMENSION_BIT))
			 {
				 bReturn = true;
			 }
		 }

		 return bReturn;
	}

	public static void main(String[] args)
	{
		long attr = 0;
		new DataAttributes();

		System.out.println("Measure = " + setMeasureAttribute(attr));
		System.out.println("Dimension = " + setDimensionAttribute(attr));
		System.out.println("Measure = " + isMeasure(setMeasureAttribute(attr)));
		System.out.println("Dimension = " + isDimension(setDimensionAttribute(attr)));
	}
}
