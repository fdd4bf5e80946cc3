/*
 * Resolves Android resource ids by type and name. It first asks the resource table under a fixed
 * package name, and only when that gives 0 does it reflect over the app's own generated R class; 0
 * still means not found.
 */
package com.sydanix.function;

import android.content.Context;

public class ResourceLookup {
	
	public static int getResourceId(Context oContext, String oResourceType, String oResourceName) {
		int id = oContext.getResources().getIdentifier(oResourceName, oResourceType, "com.sydanix");
		if(id == 0) {
			id = findIdByReflection(oContext, oResourceType, oResourceName);
		}
		return id;
	}
	
	public static int[] getIntArrayResource(Context oContext, String oResourceType, String oResourceName) {

		int id = getResourceId(oContext, oResourceType, oResourceName);
		// An id of 0 is not a valid resource, so getIntArray throws Resources.NotFoundException
		// rather than returning an empty array.
		int[] array = oContext.getResources().getIntArray(id);
		return array;
	}
	
	/**
	 * Loads the nested classes of <packageName>.R and picks the one whose name after '$' equals
	 * the type, so "drawable" matches "R$drawable". It then reads the named static int field; a
	 * missing class or field is printed and 0 is returned.
	 */
	private static int findIdByReflection(Context oContext, String oResourceType, String oResourceName) {
		Class<?>[] mResourceClass = null;
		Class<?> mActualClass = null;
		int mActualResourceId = 0;
		String mResourcePath = oContext.getPackageName();
		
		try {		
			mResourcePath += ".R";			
			mResourceClass = Class.forName(mResourcePath).getClasses();

			for (int i = 0; i < mResourceClass.length; i++) {
				if (mResourceClass[i].getName().split("\\$")[1].equals(oResourceType)) {
					mActualClass = mResourceClass[i];
					break;
				}
			}
			
			if(mActualClass != null) {
				mActualResourceId = mActualClass.getField(oResourceName).getInt(mActualClass);
			}
			
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		return mActualResourceId;
	}

}
