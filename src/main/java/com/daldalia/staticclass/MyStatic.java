/*
 * Static fields shared across the module: the module context, a type value, tree and building
 * codes for floor and unit queries, and the two query activities.
 */
package com.daldalia.staticclass;

import com.daldalia.floorquery.QueryFloorActivity;
import com.daldalia.floorquery.QueryUnitActivity;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

public class MyStatic {
	public static UZModuleContext moduleContext;
	public static int type;

	public static String floorTreeCode;
	public static String floorBuildingCode;

	public static String unitTreeCode;
	public static String unitBuildingCode;

	public static QueryFloorActivity queryFloorActivity;

	public static QueryUnitActivity queryUnitActivity;
}
