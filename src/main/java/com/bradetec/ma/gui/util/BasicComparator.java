/*
 * Singleton comparator that orders nulls first, IState pairs by numeric state code, strings with
 * the default-locale Collator, and other values through Comparable or else their collated toString
 * text. When only one side is an IState, its state string is compared with the other value. The
 * shared static collator is created by the private constructor, which getInstance runs before any
 * compare call.
 */
package com.bradetec.ma.gui.util;

import com.bradetec.mf.common.runtime.IState;

import java.text.Collator;
import java.util.Comparator;

/**
 * BasicComparator
 */
public class BasicComparator implements Comparator
{
	private static BasicComparator instance = null;
	private static Collator collator = null;
	
	/**
	 * Get the instance of the comparator
	 * @return instance of the comparator
	 */
	public static Comparator getInstance()
	{
		if(instance == null)
		{
			instance = new BasicComparator();			
		}
		return instance;
	}

	/**
	 * Constructor
	 */
	private BasicComparator()
	{
		collator = Collator.getInstance();
	}

	/**
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	public int compare(Object o1, Object o2)
	{
		// Identical references, including two nulls, are equal; a single null sorts before any
		// value.
		if (o1 == o2) return 0;
		if (o1 == null) return -1;
		if (o2 == null) return 1;
		
		
		if ((o1 instanceof IState) && (o2 instanceof IState))
		{
			// Two IStates compare by numeric state code, so code 9 sorts before 10.
			return ((IState)o1).getState() - ((IState)o2).getState();
		}
		else if ((o1 instanceof IState) && !(o2 instanceof IState))
		{
			// Only one side is an IState, so it becomes its state string and falls through to the
			// string or Comparable cases below.
			o1 = ((IState)o1).getStateString();
		}
		else if ( !(o1 instanceof IState) && (o2 instanceof IState))
		{
			o2 = ((IState)o2).getStateString();					
		}
		

		if ((o1 instanceof String) && (o2 instanceof String))
		{
			return collator.compare(o1, o2);
		}
		else if (o1 instanceof Comparable)
		{
			return ((Comparable)o1).compareTo(o2);
		}
		else if (o2 instanceof Comparable)
		{
			// Only o2 is Comparable, so its result is negated to keep o1's side of the order; a
			// compareTo result of 3 becomes -3.
			return -((Comparable)o2).compareTo(o1);
		}

		return collator.compare(o1.toString(), o2.toString());
	}

	/**
	 * @see java.util.Comparator#equals(java.lang.Object)
	 */
	public boolean equals(Object o)
	{
		// Every BasicComparator instance counts as equal, matching the single shared instance.
		return (o instanceof BasicComparator);
	}

}
