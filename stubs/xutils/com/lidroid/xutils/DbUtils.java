// Stand-in for xUtils 2's DbUtils, written for this project: only the type is used (an unused field
// of _BaseFragment), so it has no members.
package com.lidroid.xutils;

public class DbUtils {
}
