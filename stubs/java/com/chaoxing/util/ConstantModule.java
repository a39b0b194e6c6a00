// Stand-in for the reader SDK's settings class (com.chaoxing.util); only the members the app sets.
package com.chaoxing.util;

import java.io.File;

public class ConstantModule {
	public static String packageName;
	public static File homeFolder;
}
