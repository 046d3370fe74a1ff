package com.meltatra.jato.util;

import java.io.Serializable;

/** A mutable sequence of characters.
 * <p>
 *  Implements a modifiable string. At any point in time it contains some
 *  particular sequence of characters.
 *  <p>
 *  String buffers are used to efficiently perform arbitrary string
 *  manipulations, such as concatenation, substring, replacement and
 *  reversal.
 */

final public class NonSyncStringBuffer implements  Serializable {
	private static final long serialVersionUID = -3694710825562081903L;
	
	/**
     * The value is used for character storage.
     *
     */
    private char value[];

    /**
     * The count is the number of characters used.
     *
     */
    private int count;
    
    private boolean shared;

    /**
     * Constructs a string buffer with no characters in it and an
     * initial capacity of 16 characters.
     */
    public NonSyncStringBuffer() {
	this(16);
    }

    /**
     * Constructs a string buffer with no characters in it and the
     * specified initial capacity.
     *
     * @param   length   the initial capacity.
     */
    public NonSyncStringBuffer(int length) {
		value = new char[length];
		shared = false;
    }

    /**
     * Constructs a string buffer so that it represents the same
     * sequence of characters as the string argument; in other
     * words, the initial contents of the string buffer is a copy of
     * the argument string. The initial capacity of the string buffer
     * is <code>16</code> plus the length of the string argument.
     *
     * @param   str   the initial contents of the buffer.
     * @see     java.lang.StringBuffer#capacity()
     */
    public NonSyncStringBuffer(String str) {
		this(str.length() + 16);
		append(str);
    }
    
     public NonSyncStringBuffer(String str, int slack) {
        this(str.length() + slack);
        append(str);
    }
   
    /**
     * Returns the length (character count) of this string buffer.
     */
    public int length() {
		return count;
    }

    /**
     * Returns the current capacity of this string buffer. This is the
     * amount of storage available for newly inserted characters;
     * beyond which an allocation will occur.
     */
    public int capacity() {
		return value.length;
    }

	private final void copyWhenShared() {
		if(shared) {
			char newValue[] = new char[value.length];
			System.arraycopy(value, 0, newValue, 0, count);
			value = newValue;
			shared = false;
		}
	}

    /**
     * Ensures that the capacity of this string buffer is at least
     * equal to the specified minimum.
     * If the current capacity of this string buffer is less than the
     * argument, then a new internal array is allocated with greater
     * capacity. The new capacity is the larger of:
     * <ul>
     * <li>The <code>minimumCapacity</code> argument.
     * <li>Twice the old capacity, plus <code>2</code>.
     * </ul>
     * If the <code>minimumCapacity</code> argument is nonpositive, this
     * method takes no action and simply returns.
     *
     * @param   minimumCapacity   the minimum desired capacity.
     */
    public void ensureCapacity(int minimumCapacity) {
        int maxCapacity = value.length;
		if (minimumCapacity > maxCapacity) {
			int newCapacity = (maxCapacity + 1) * 2;
			if (minimumCapacity > newCapacity) {
				newCapacity = minimumCapacity;
			}
			char newValue[] = new char[newCapacity];
			System.arraycopy(value, 0, newValue, 0, count);
			value = newValue;
			shared = false;
		}
    }

    /**
     * Sets the length of this String buffer.
     * If the <code>newLength</code> argument is greater than the current
     * length, new <tt>'\u0000'</tt> characters are added.
     * If the <code>newLength</code> argument is less than the current
     * length, the first <code>newLength</code> characters in the
     * StringBuffer are preserved.
     *
     * @param newLength the new length.
     * @exception  IndexOutOfBoundsException  if the
     *               <code>newLength</code> argument is negative.
     */
    public void setLength(int newLength) {
		if (newLength < 0) {
			throw new StringIndexOutOfBoundsException(newLength);
		}
		ensureCapacity(newLength);

		if (count < newLength) {
			copyWhenShared();
			while (count < newLength) {
				value[count++] = '\0';
			}
		}
		count = newLength;
    }

    /**
     * Returns the character at the specified index. An index ranges
     * from <code>0</code> to <code>length() - 1</code>.
     *
     * @param      index   the index of the desired character.
     * @exception  StringIndexOutOfBoundsException if the index is
     *             not in the range <code>0</code> to <code>length()-1</code>.
     * @see        java.lang.StringBuffer#length()
     */
    public char charAt(int index) {
		if ((index < 0) || (index >= count)) {
			throw new StringIndexOutOfBoundsException(index);
		}
		return value[index];
    }

    /**
     * Characters are copied from this string buffer into the
     * destination character array <code>dst</code>. The first character to
     * be copied is at index <code>srcBegin</code>; the last character to
     * be copied is at index <code>srcEnd-1</code>. Then the next character
     * to be copied is copied into position <code>dstBegin</code> in
     * the character array <code>dst</code>; the last character is
     * copied into position <code>dstbegin+srcEnd-srcBegin-1</code>
     *
     * @param srcBegin start copying at this offset in the string buffer.
     * @param srcEnd   stop copying at this offset in the string buffer.
     * @param dst      the array to copy the data into.
     * @param dstBegin offset into <code>dst</code>.
     * @exception  IndexOutOfBoundsException  if a source offset is
     *              invalid.
     */
    public void getChars(int srcBegin, int srcEnd, char dst[], int dstBegin) {
        if ((srcBegin < 0) || (srcBegin > count)) {
            throw new StringIndexOutOfBoundsException(srcBegin);
        }
        if ((srcEnd < 0) || (srcEnd > count)) {
            throw new StringIndexOutOfBoundsException(srcEnd);
        }
		if (srcBegin < srcEnd) {
			System.arraycopy(value, srcBegin, dst, dstBegin, srcEnd - srcBegin);
		}
    }

    /**
     * The character at the specified index is set to <code>ch</code>.
     *
     * @param      index   the index of the character to modify.
     * @param      ch      the new character.
     * @exception  StringIndexOutOfBoundsException  if the specified
     *             index is negative or greater than or equal to the length
     *             of this string <code>StringBufer</code>.
     * @see        java.lang.StringBuffer#length()
     */
    public void setCharAt(int index, char ch) {
        if ((index < 0) || (index >= count)) {
            throw new StringIndexOutOfBoundsException(index);
        }
		copyWhenShared();
		value[index] = ch;
    }
    
	/**
     * Appends the string representation of the <code>Object</code>
     * argument to this string buffer.
     *
	 * <p> The overall effect is exactly as if the argument were 
	 * converted to a string by the method 
	 * <code>String.valueOf(Object)</code>, and the characters 
	 * of that string were then 
	 * {@link #append(String) appended} to this string buffer.
     *
	 * @param obj an <code>Object</code>.
     * @return  a reference to this <code>StringBuffer</code> object.
	 * @see     String#valueOf(Object)
	 * @see     StringBuffer#append(String)
     */
    public NonSyncStringBuffer append(Object obj) {
        return append(String.valueOf(obj));
    }
	
    /**
     * Appends the string to this string buffer.
     * The characters of the <code>String</code> argument are appended, 
     * in order, to the contents of this string buffer, increasing the 
	 * length of this string buffer by the length of the argument. 
     *
     * @param   str   a string.
     * @return  a reference to this <code>StringBuffer</code> object.
     */
    public NonSyncStringBuffer append(String str) {
        if (str == null) str = String.valueOf(str);
        int len = str.length();
		ensureCapacity(count + len);
		copyWhenShared();
		str.getChars(0, len, value, count);
		count += len;
		return this;
    }

	/**
     * Appends the string representation of the <code>char</code> array 
	 * argument to this string buffer. 
     * <p>
	 * The characters of the array argument are appended, in order, to
     * the contents of this string buffer. The length of this 
	 * string buffer increases by the length of the argument.
	 * <p>
	 * The overall effect is exactly as if the argument were 
	 * converted to a string by the method 
	 * <code>String.valueOf(char[])</code>, and the characters 
	 * of that string were then 
	 * {@link #append(String) appended} to this string buffer.
     *
     * @param   str   the characters to be appended.
     * @return  a reference to this <code>StringBuffer</code> object.
	 * @see     String#valueOf(char[])
	 * @see     StringBuffer#append(String)
     */
    public NonSyncStringBuffer append(char str[]) {
		int len = str.length;
		ensureCapacity(count + len);
		copyWhenShared();
		System.arraycopy(str, 0, value, count, len);
		count += len;
		return this;
    }
	
	/**
     * Appends the string representation of a subarray of the
	 * <code>char</code> array argument to this string buffer.
     * <p>
	 * Characters of the character array <code>str</code>, starting at 
	 * index <code>offset</code>, are appended, in order, to the contents 
     * of this string buffer. The length of this string buffer increases 
	 * by the value of <code>len</code>.
	 * <p>
	 * The overall effect is exactly as if the arguments were 
	 * converted to a string by the method 
	 * <code>String.valueOf(char[],int,int)</code>, and the characters 
	 * of that string were then 
	 * {@link #append(String) appended} to this string buffer.
     *
     * @param   str      the characters to be appended.
     * @param   offset   the index of the first character to append.
	 * @param   len      the number of characters to append.
     * @return  a reference to this <code>StringBuffer</code> object.
	 * @see     String#valueOf(char[],int,int)
	 * @see     StringBuffer#append(String)
     */
    public NonSyncStringBuffer append(char str[], int offset, int len) {
		ensureCapacity(count + len);
		copyWhenShared();
		System.arraycopy(str, offset, value, count, len);
		count += len;
		return this;
    }

	/**
     * Appends the string representation of the <code>boolean</code> 
     * argument to the string buffer. 
	 * <p>
	 * The overall effect is exactly as if the argument were converted 
	 * to a string by the method <code>String.valueOf(boolean)</code>,
	 * and the characters of that string were then 
	 * {@link #append(String) appended} to this string buffer.
     *
     * @param   b   a <code>boolean</code>.
     * @return  a reference to this <code>StringBuffer</code> object.
	 * @see     String#valueOf(boolean)
	 * @see     StringBuffer#append(String)
     */
    public NonSyncStringBuffer append(boolean b) {
        return append(String.valueOf(b));
    }

    /**
     * Appends the string representation of the <code>char</code> 
	 * argument to this string buffer. 
	 * <p>
	 * The overall effect is exactly as if the argument were converted 
	 * to a string by the method <code>String.valueOf(char)</code>,
	 * and the character in that string were then 
	 * {@link #append(String) appended} to this string buffer.
     *
     * @param   c   a <code>char</code>.
     * @return  a reference to this <code>StringBuffer</code> object.
	 * @see     String#valueOf(char)
	 * @see     StringBuffer#append(String)
     */
    public NonSyncStringBuffer append(char c) {
		ensureCapacity(count + 1);
		copyWhenShared();
		value[count++] = c;
		return this;
    }

    /**
     * Appends the string representation of the <code>int</code> 
	 * argument to this string buffer.
     * <p>
     * The overall effect is exactly as if the argument were converted 
	 * to a string by the method <code>String.valueOf(int)</code>, 
	 * and the characters of that string were then 
	 * {@link #append(String) appended} to this string buffer.
     *
     * @param   i   an <code>int</code>.
     * @return  a reference to this <code>StringBuffer</code> object.
	 * @see     String#valueOf(int)
	 * @see     StringBuffer#append(String)
     */
    public NonSyncStringBuffer append(int i) {
        return append(String.valueOf(i));
    }

    /**
     * Appends the string representation of the <code>long</code> 
	 * argument to this string buffer. 
     * <p>
	 * The overall effect is exactly as if the argument were converted 
	 * to a string by the method <code>String.valueOf(long)</code>, 
	 * and the characters of that string were then 
	 * {@link #append(String) appended} to this string buffer.
     *
     * @param   lng   a <code>long</code>.
     * @return  a reference to this <code>StringBuffer</code> object.
	 * @see     String#valueOf(long)
	 * @see     StringBuffer#append(String)
     */
    public NonSyncStringBuffer append(long lng) {
        return append(String.valueOf(lng));
    }

    /**
     * Appends the string representation of the <code>float</code> 
	 * argument to this string buffer. 
     * <p>
	 * The overall effect is exactly as if the argument were converted 
	 * to a string by the method <code>String.valueOf(float)</code>, 
	 * and the characters of that string were then 
     * {@link #append(String) appended} to this string buffer.
     *
     * @param   f   a <code>float</code>.
     * @return  a reference to this <code>StringBuffer</code> object.
	 * @see     String#valueOf(float)
	 * @see     StringBuffer#append(String)
     */
    public NonSyncStringBuffer append(float f) {
        return append(String.valueOf(f));
    }

    /**
     * Appends the string representation of the <code>double</code> 
	 * argument to this string buffer. 
     * <p>
	 * The overall effect is exactly as if the argument were converted 
	 * to a string by the method <code>String.valueOf(double)</code>, 
	 * and the characters of that string were then 
	 * {@link #append(String) appended} to this string buffer.
     *
     * @param   d   a <code>double</code>.
     * @return  a reference to this <code>StringBuffer</code> object.
	 * @see     String#valueOf(double)
	 * @see     StringBuffer#append(String)
     */
    public NonSyncStringBuffer append(double d) {
        return append(String.valueOf(d));
    }

    /**
     * Inserts the string representation of the <code>Object</code>
	 * argument into this string buffer.
     * <p>
	 * The overall effect is exactly as if the second argument were 
	 * converted to a string by the method 
	 * <code>String.valueOf(Object)</code>, and the characters 
	 * of that string were then 
	 * {@link #insert(int,String) inserted} into this string buffer 
	 * at the indicated offset.
     *
     * @param      offset   the offset.
     * @param      obj      an <code>Object</code>.
     * @return     a reference to this <code>StringBuffer</code> object.
	 * @see        String#valueOf(Object)
	 * @see        StringBuffer#insert(int,String)
     */
    public NonSyncStringBuffer insert(int offset, Object obj) {
        return insert(offset, String.valueOf(obj));
    }

    /**
     * Inserts the string into this string buffer.
     * <p>
	 * The characters of the <code>String</code> argument are inserted, 
	 * in order, into this string buffer at the indicated offset, moving 
	 * up any characters originally above that position and increasing 
	 * the length of this string buffer by the length of the argument. 
     *
     * @param      offset   the offset.
     * @param      str      a string.
     * @return     a reference to this <code>StringBuffer</code> object.
     */
    public NonSyncStringBuffer insert(int offset, String str) {
		if ((offset < 0) || (offset > count)) {
			throw new StringIndexOutOfBoundsException();
		}
		int len = str.length();
		ensureCapacity(count + len);
		copyWhenShared();
		System.arraycopy(value, offset, value, offset + len, count - offset);
		str.getChars(0, len, value, offset);
		count += len;
		return this;
    }
	
	/**
     * Inserts the string representation of the <code>char</code> array 
	 * argument into this string buffer. 
     * <p>
	 * The characters of the array argument are inserted into the 
	 * contents of this string buffer at the position indicated by 
	 * <code>offset</code>. The length of this string buffer increases 
	 * by the length of the argument. 
	 * <p>
	 * The overall effect is exactly as if the second argument were 
	 * converted to a string by the method 
	 * <code>String.valueOf(char[])</code>, and the characters 
	 * of that string were then 
	 * {@link #insert(int,String) inserted} into this string buffer 
	 * at the indicated offset.
     *
     * @param      offset   the offset.
     * @param      str      a character array.
     * @return     a reference to this <code>StringBuffer</code> object.
	 * @see        String#valueOf(char[])
	 * @see        StringBuffer#insert(int,String)
     */
    public NonSyncStringBuffer insert(int offset, char str[]) {
		if ((offset < 0) || (offset > count)) {
			throw new StringIndexOutOfBoundsException();
		}
		int len = str.length;
		ensureCapacity(count + len);
		copyWhenShared();
		System.arraycopy(value, offset, value, offset + len, count - offset);
		System.arraycopy(str, 0, value, offset, len);
		count += len;
		return this;
    }
	
	/**
     * Inserts the string representation of the <code>boolean</code> 
	 * argument into this string buffer. 
     * <p>
	 * The overall effect is exactly as if the second argument were 
	 * converted to a string by the method <code>String.valueOf(boolean)</code>,
	 * and the characters of that string were then 
	 * {@link #insert(int,String) inserted} into this string buffer 
	 * at the indicated offset.
     *
     * @param      offset   the offset.
     * @param      b        a <code>boolean</code>.
     * @return     a reference to this <code>StringBuffer</code> object.
	 * @see        String#valueOf(boolean)
	 * @see        StringBuffer#insert(int,String)
     */
    public NonSyncStringBuffer insert(int offset, boolean b) {
        return insert(offset, String.valueOf(b));
    }

    /**
     * Inserts the string representation of the <code>char</code>
	 * argument into this string buffer. 
     * <p>
	 * The overall effect is exactly as if the second argument were 
	 * converted to a string by the method <code>String.valueOf(char)</code>,
	 * and the character in that string were then 
	 * {@link #insert(int,String) inserted} into this string buffer 
	 * at the indicated offset.
     *
     * @param      offset   the offset.
     * @param      c        a <code>char</code>.
     * @return     a reference to this <code>StringBuffer</code> object.
	 * @see        String#valueOf(char)
	 * @see        StringBuffer#insert(int,String)
     */
    public NonSyncStringBuffer insert(int offset, char c) {
		ensureCapacity(count + 1);
		copyWhenShared();
		System.arraycopy(value, offset, value, offset + 1, count - offset);
		value[offset] = c;
		count += 1;
		return this;
    }

    /**
     * Inserts the string representation of the second <code>int</code> 
	 * argument into this string buffer. 
     * <p>
	 * The overall effect is exactly as if the second argument were 
	 * converted to a string by the method <code>String.valueOf(int)</code>,
	 * and the characters of that string were then 
	 * {@link #insert(int,String) inserted} into this string buffer 
	 * at the indicated offset.
     *
     * @param      offset   the offset.
     * @param      i        an <code>int</code>.
     * @return     a reference to this <code>StringBuffer</code> object.
	 * @see        String#valueOf(int)
	 * @see        StringBuffer#insert(int,String)
     */
    public NonSyncStringBuffer insert(int offset, int i) {
        return insert(offset, String.valueOf(i));
    }

    /**
     * Inserts the string representation of the <code>long</code> 
	 * argument into this string buffer. 
     * <p>
	 * The overall effect is exactly as if the second argument were 
	 * converted to a string by the method <code>String.valueOf(long)</code>,
	 * and the characters of that string were then 
	 * {@link #insert(int,String) inserted} into this string buffer 
	 * at the indicated offset.
     *
     * @param      offset   the offset.
     * @param      l        a <code>long</code>.
     * @return     a reference to this <code>StringBuffer</code> object.
	 * @see        String#valueOf(long)
	 * @see        StringBuffer#insert(int,String)
     */
    public NonSyncStringBuffer insert(int offset, long l) {
        return insert(offset, String.valueOf(l));
    }

	/**
     * Inserts the string representation of the <code>float</code> 
	 * argument into this string buffer. 
     * <p>
	 * The overall effect is exactly as if the second argument were 
	 * converted to a string by the method <code>String.valueOf(float)</code>,
	 * and the characters of that string were then 
     * {@link #insert(int,String) inserted} into this string buffer 
	 * at the indicated offset.
     *
     * @param      offset   the offset.
     * @param      f        a <code>float</code>.
     * @return     a reference to this <code>StringBuffer</code> object.
	 * @see        String#valueOf(float)
	 * @see        StringBuffer#insert(int,String)
     */
    public NonSyncStringBuffer insert(int offset, float f) {
        return insert(offset, String.valueOf(f));
    }

    /**
     * Inserts the string representation of the <code>double</code> 
	 * argument into this string buffer. 
     * <p>
	 * The overall effect is exactly as if the second argument were 
	 * converted to a string by the method <code>String.valueOf(double)</code>,
	 * and the characters of that string were then 
	 * {@link #insert(int,String) inserted} into this string buffer 
	 * at the indicated offset.
     *
     * @param      offset   the offset.
     * @param      d        a <code>double</code>.
     * @return     a reference to this <code>StringBuffer</code> object.
	 * @see        String#valueOf(double)
	 * @see        StringBuffer#insert(int,String)
     */
    public NonSyncStringBuffer insert(int offset, double d) {
        return insert(offset, String.valueOf(d));
    }

    /**
     * The character sequence contained in this string buffer is 
	 * replaced by the reverse of the sequence. 
	 * <p>
	 * Let <i>n</i> be the length of the old character sequence, the one
	 * contained in the string buffer just prior to execution of the 
	 * <code>reverse</code> method. Then the character at index 
	 * <i>k</i> in the new character sequence is equal to the character 
	 * at index <code>n-<i>k</i>-1</code> in the old character sequence. 
	 * <p>
	 * Note that the reverse of the string buffer should always be 
	 * equal to <code>StringBuffer(toString()).reverse().toString()</code>. 
     *
     * @return     a reference to this <code>StringBuffer</code> object.
     */
     
    public NonSyncStringBuffer reverse() {
		 copyWhenShared();
		 int n = count - 1;
		 for (int j = (n - 1) >> 1; j >= 0; j--) {
			 char temp = value[j];
			 value[j] = value[n - j];
			 value[n - j] = temp;
		 }
		 return this;
    }

    /**
     * Converts to a string representing the data in this string buffer.
     * A new <code>String</code> object is allocated and initialized to 
     * contain the character sequence currently represented by this 
     * string buffer. This <code>String</code> is then returned. 
     *
     * @return  a string representation of the string buffer.
     */
    public String toString() {
		return new String(value, 0, count);
    }

	final void setShared() {
		shared = true;
	}

	public final char[] getValue() {
		return value;
	}
	
	public NonSyncStringBuffer appendDelimited(String delim, Object obj) {
		if (length() > 0) append(delim);
		append(obj);
		return this;
	}
}
