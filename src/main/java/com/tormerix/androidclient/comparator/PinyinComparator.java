/*
 * Orders Contact objects by comparing the strings PinyinUtils.getPingYin returns for each one's
 * getPy value.
 */
package com.tormerix.androidclient.comparator;

import com.tormerix.androidclient.bean.Contact;
import com.tormerix.androidclient.util.PinyinUtils;

import java.util.Comparator;

public class PinyinComparator implements Comparator {
	
	   /**
	    * Arguments that are not Contact fail the cast with ClassCastException; the order is
	    * String.compareTo's.
	    */
	   public int compare(Object o1, Object o2) {
		
		Contact p1 = (Contact) o1;
		Contact p2 = (Contact) o2;

		String str1 = PinyinUtils.getPingYin(p1.getPy());
		String str2 = PinyinUtils.getPingYin(p2.getPy());
		
		return str1.compareTo(str2);
	}    

}
